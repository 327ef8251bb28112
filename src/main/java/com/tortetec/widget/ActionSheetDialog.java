/*
 * Builds a bottom sheet entirely in code. builder() must run first: it creates the dialog and the
 * empty item container that setCancelable, setCanceledOnTouchOutside and show use. addSheetItem
 * only records items in a list. show() then rebuilds the rows from that list, so items added
 * before any show all appear. Each row calls its listener with a 1-based position and then closes
 * the dialog; the separate cancel row only closes it.
 */
package com.tortetec.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿 iOS 的底部选择菜单：new ActionSheetDialog(context).builder()，addSheetItem(...)，show()。
 * 点击某项回调其 OnSheetItemClickListener（which 从 1 开始）并关闭；最下方是“取消”。
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * The only colour given; addSheetItem substitutes it when null is passed.
		 */
		Black("#000000");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout layoutContent;
	/**
	 * Items are kept in insertion order; their position in the list gives the which value.
	 */
	private final List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		// About 12dp in pixels, used both for the outer padding and for the gap above the cancel
		// row.
		int padding = dp(12);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		layoutContent = new LinearLayout(context);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		layoutContent.setBackgroundColor(Color.WHITE);
		root.addView(layoutContent);
		// The cancel row sits outside layoutContent, so show() clearing that container never
		// removes it.
		TextView txtCancel = createItem("取消", "#037BFF");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
		lp.topMargin = padding;
		txtCancel.setBackgroundColor(Color.WHITE);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(txtCancel, lp);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// The transparent window background lets the root padding show as margins around the white
		// panels.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// Bottom gravity plus full-width layout pins the sheet to the bottom edge across the
		// screen.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color,
			OnSheetItemClickListener listener) {
		// A null listener is allowed; clicking such a row only closes the dialog.
		sheetItems.add(new SheetItem(name, color == null ? SheetItemColor.Black : color, listener));
		return this;
	}

	public void show() {
		// Clearing first lets show() run again without duplicating rows.
		layoutContent.removeAllViews();
		for (int i = 0; i < sheetItems.size(); i++) {
			// Copied into a final local so each click listener keeps its own position: the third
			// item reports 3.
			final int which = i + 1;
			final SheetItem item = sheetItems.get(i);
			// Dividers go only between rows, so n items give n-1 one-pixel lines.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#E5E5E5"));
				layoutContent.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView txt = createItem(item.name, item.color.color);
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, while the dialog is still showing.
					if (item.listener != null) {
						item.listener.onClick(which);
					}
					dialog.dismiss();
				}
			});
			layoutContent.addView(txt, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		}
		dialog.show();
	}

	private TextView createItem(String text, String color) {
		TextView txt = new TextView(context);
		txt.setText(text);
		txt.setTextSize(17);
		txt.setTextColor(Color.parseColor(color));
		txt.setGravity(Gravity.CENTER);
		return txt;
	}

	private int dp(int value) {
		// Rounds to nearest pixel: 48dp at density 1.5 is 72, and adding 0.5 still truncates to
		// 72.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static class SheetItem {
		final String name;
		final SheetItemColor color;
		final OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}
}
