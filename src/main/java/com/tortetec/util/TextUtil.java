/*
 * Validates phone numbers with two anchored regular expressions; null input gives false rather
 * than throwing. It also wraps text in a single colour span covering its full length.
 */
package com.tortetec.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

/**
 * 文本工具: phone number checks and coloured text.
 */
public final class TextUtil {

	/**
	 * Eleven digits: a 1, then 3 to 9, then nine more, so "13812345678" matches and "12345678901"
	 * does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 固定电话: optional area code 0xx(x) with optional "-", then 7 or 8 digits. */
	private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

	public static boolean isMobileNumber(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	public static boolean isTelephoneNumber(String text) {
		// Both "010-12345678" and "12345678" match; a bare "010" prefix without the digits after
		// it does not.
		return text != null && TELEPHONE.matcher(text).matches();
	}

	public static SpannableString getSpannableString(String text, int color) {
		SpannableString span = new SpannableString(text);
		// The span runs from 0 to the full length, so the whole string takes the colour.
		span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
