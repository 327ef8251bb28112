package com.tortetec.util;

import android.text.TextUtils;

import com.tortetec.online.App;

import java.io.File;

/**
 * 文件目录工具. Files live under the app's external files directory (internal files directory
 * when no external storage is mounted).
 */
public final class FileUtil {

	/**
	 * The sub-directory dir, created if missing, as a path ending with a separator.
	 */
	public static String getSDPath(String dir) {
		// getExternalFilesDir gives null while external storage isn't mounted, hence the fallback.
		File base = App.getInstance().getExternalFilesDir(null);
		if (base == null) {
			base = App.getInstance().getFilesDir();
		}
		File file = new File(base, dir);
		// The result of mkdirs is ignored; getSDImagePath checks afterwards whether the directory
		// exists.
		file.mkdirs();
		// The trailing separator lets callers append a file name, e.g. ".../image/" + "1.jpg".
		return file.getAbsolutePath() + File.separator;
	}

	/**
	 * The picture directory (ending with a separator), or null when it can't be created.
	 */
	public static String getSDImagePath() {
		String path = getSDPath("image");
		return new File(path).isDirectory() ? path : null;
	}

	public static boolean isExist(String path) {
		// Null or "" gives false without touching the file system.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}
}
