/*
 * Keeps at most one progress dialog alive through a static field that show and hide share.
 */
package com.tortetec.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared, non-cancelable progress dialog.
 */
public final class ProgressUtil {

	private static ProgressDialog dialog;

	public static void show(Context context, String message) {
		// Closing the previous dialog first means a second show replaces the first rather than
		// stacking a second window.
		hide();
		// Indeterminate and not cancelable, so only hide() removes it.
		dialog = ProgressDialog.show(context, null, message, true, false);
	}

	public static void hide() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
