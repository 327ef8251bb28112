/*
 * Converts dp to pixels and reads the screen width from the context's display metrics.
 */
package com.tortetec.util;

import android.content.Context;

/**
 * 屏幕尺寸工具.
 */
public final class UIUtils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 is 27.5, and adding
		// 0.5 gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Screen width in pixels.
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
