/*
 * Builds an iOS-style alert entirely in code: builder() creates the title, message, input field,
 * divider and button bar inside a rounded white panel and wraps them in a title-less Dialog. The
 * setters then fill those views or record flags and button settings. show() applies the visibility
 * flags, rebuilds the button bar from the recorded texts, and shows the dialog. Because every
 * setter touches views or the dialog made in builder(), builder() must be called first.
 */
package com.tortetec.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 仿 iOS 的提示框：new IosAlertDialog(context).builder()，设置标题、提示文字、输入框和按钮后 show()。
 * 点击按钮先回调按钮的监听（可为 null）再关闭对话框。
 */
public class IosAlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private EditText etMsg;
	private LinearLayout layoutButtons;
	private String positiveText, negativeText;
	private View.OnClickListener positiveListener, negativeListener;
	private boolean isShowEditText = false;
	private boolean isShowMsg = true;

	public IosAlertDialog(Context context) {
		this.context = context;
	}

	public IosAlertDialog builder() {
		// Padding is 16dp in pixels, e.g. 42px at density 2.625.
		int padding = dp(16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackgroundDrawable(bg);

		txtTitle = new TextView(context);
		txtTitle.setTextSize(18);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setPadding(padding, padding, padding, 0);
		// The title starts hidden and only appears once setTitle gets a non-empty text.
		txtTitle.setVisibility(View.GONE);
		root.addView(txtTitle, matchWrap());

		txtMsg = new TextView(context);
		txtMsg.setTextSize(15);
		txtMsg.setTextColor(Color.DKGRAY);
		txtMsg.setGravity(Gravity.CENTER);
		txtMsg.setPadding(padding, padding / 2, padding, 0);
		root.addView(txtMsg, matchWrap());

		etMsg = new EditText(context);
		etMsg.setTextSize(15);
		LinearLayout.LayoutParams etLp = matchWrap();
		etLp.setMargins(padding, padding / 2, padding, 0);
		root.addView(etMsg, etLp);

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#E5E5E5"));
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lineLp.topMargin = padding;
		root.addView(line, lineLp);

		layoutButtons = new LinearLayout(context);
		layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(layoutButtons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		// A transparent window background lets the panel's rounded corners show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The dialog is 80% of the screen width, e.g. 1080px wide gives 864px.
		dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public IosAlertDialog setTitle(String title) {
		txtTitle.setText(title);
		// A null or empty title hides the title row again.
		txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	public IosAlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		return this;
	}

	public IosAlertDialog setMsg(int msgResId) {
		txtMsg.setText(msgResId);
		return this;
	}

	/**
	 * Like the other setters below, this needs builder() to have run, since it uses the dialog
	 * made there.
	 */
	public void setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	/** 是否显示输入框（默认不显示） */
	public void setIsShowEditText(boolean isShow) {
		// The flag only takes effect in show(), so it must be set before that call.
		isShowEditText = isShow;
	}

	/** 是否显示提示文字（默认显示） */
	public void setIsShowMsg(boolean isShow) {
		isShowMsg = isShow;
	}

	/** 输入框的 hint */
	public void setEditTextWithText(String hint) {
		etMsg.setHint(hint);
	}

	public void setEditTextContent(String content) {
		etMsg.setText(content);
		// Puts the cursor after the new text. A null content only sets the text.
		if (content != null) {
			etMsg.setSelection(etMsg.getText().length());
		}
	}

	public String getEditTextContent() {
		return etMsg.getText().toString();
	}

	public EditText getEtMsg() {
		return etMsg;
	}

	public IosAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public IosAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	/**
	 * The bar is cleared and rebuilt on every show(), so buttons never pile up across repeated
	 * calls. The negative button goes on the left and the positive on the right, with a 1px
	 * divider only when both exist. A button whose text is null is left out, so with neither
	 * button the 44dp bar stays empty.
	 */
	public void show() {
		etMsg.setVisibility(isShowEditText ? View.VISIBLE : View.GONE);
		txtMsg.setVisibility(isShowMsg ? View.VISIBLE : View.GONE);
		layoutButtons.removeAllViews();
		if (negativeText != null) {
			addButton(negativeText, negativeListener);
		}
		if (negativeText != null && positiveText != null) {
			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#E5E5E5"));
			layoutButtons.addView(line, new LinearLayout.LayoutParams(1,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (positiveText != null) {
			addButton(positiveText, positiveListener);
		}
		dialog.show();
	}

	/**
	 * Each button gets weight 1 and width 0, so one button fills the bar and two split it equally.
	 */
	private void addButton(String text, final View.OnClickListener listener) {
		TextView btn = new TextView(context);
		btn.setText(text);
		btn.setTextSize(16);
		btn.setTextColor(Color.parseColor("#037BFF"));
		btn.setGravity(Gravity.CENTER);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs first and the dialog is then always dismissed, even
				// with a null listener.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		layoutButtons.addView(btn, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	private LinearLayout.LayoutParams matchWrap() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private int dp(int value) {
		// Rounds dp to the nearest pixel, e.g. 44dp at density 2.625 gives 115.5 + 0.5 = 116px.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
