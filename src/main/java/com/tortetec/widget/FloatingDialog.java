/*
 * A title-less Dialog whose window is pinned to the given gravity side, spans the full width and
 * wraps its content's height. The caller supplies the theme and sets the content.
 */
package com.tortetec.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 贴在屏幕某一边（如 Gravity.BOTTOM）、与屏幕等宽的对话框，内容由调用方 setContentView 设置。
 */
public class FloatingDialog extends Dialog {

	public FloatingDialog(Context context, int themeResId, int gravity) {
		super(context, themeResId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setGravity(gravity);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
