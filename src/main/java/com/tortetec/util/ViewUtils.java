package com.tortetec.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * View 查找工具.
 */
public final class ViewUtils {

	/**
	 * All descendants of root (at any depth) that are instances of type.
	 */
	public static <T extends View> List<T> find(ViewGroup root, Class<T> type) {
		List<T> views = new ArrayList<T>();
		// Depth-first in child order. root itself is never included.
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			// A matching ViewGroup is both added and searched further.
			if (type.isInstance(child)) {
				views.add(type.cast(child));
			}
			if (child instanceof ViewGroup) {
				views.addAll(find((ViewGroup) child, type));
			}
		}
		return views;
	}
}
