/*
 * Adds a blocking loading dialog to the default callbacks. The dialog appears at construction and
 * is closed by whichever callback runs first. Later callbacks find the field null and skip it,
 * then defer to the parent's toasts.
 */
package com.tortetec.volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带加载框的请求回调：构造时显示加载框，任一回调中关闭（可重复关闭）。
 */
public class LoadingDialogResultListenerImpl extends ResultListenerImpl {
	private ProgressDialog dialog;

	public LoadingDialogResultListenerImpl(Context context, String message) {
		super(context);
		// A dialog needs a live Activity window; for any other context no dialog is made and
		// dismiss() does nothing.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(message);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private void dismiss() {
		if (dialog != null) {
			// Dismissing can throw once the page has been torn down; the exception is swallowed so
			// the result callback still runs.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 页面已关闭
			}
			// Nulling the field makes repeat calls no-ops, for example onIOError followed by
			// onError.
			dialog = null;
		}
	}

	@Override
	public void onIOError() {
		dismiss();
		super.onIOError();
	}

	@Override
	public void onServerError() {
		dismiss();
		super.onServerError();
	}

	@Override
	public void onError() {
		dismiss();
		super.onError();
	}

	@Override
	public void onSuccess(String result) {
		dismiss();
		super.onSuccess(result);
	}
}
