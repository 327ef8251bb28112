/*
 * Passes straight through to the platform DatePickerDialog, so monthOfYear is zero-based as that
 * class expects.
 */
package com.tortetec.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框。
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}
}
