package com.tortetec.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tortetec.online.App;

/**
 * 界面工具: toasts on the application context, dp conversion and the soft keyboard.
 */
public final class UIUtil {

	public static void doToast(String msg) {
		// The application context lets the toast appear even after the calling Activity has
		// finished.
		Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void doToast(int resId) {
		Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds positive values to the nearest pixel, e.g. 3dp at density 1.5 is 4.5,
		// giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Shows the soft keyboard for editText once its window can take input.
	 */
	public static void showPan(final EditText editText) {
		// post defers the call to the UI thread's queue, after the pending layout and attach.
		editText.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}
