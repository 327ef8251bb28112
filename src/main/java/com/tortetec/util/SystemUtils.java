package com.tortetec.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统工具.
 */
public final class SystemUtils {

	/**
	 * Whether the app with this package name is installed.
	 */
	public static boolean isExistApp(Context context, String packageName) {
		try {
			// Flags 0 only check presence; no extra package details are loaded.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
