package com.tortetec.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Universal Image Loader display options. The drawable passed in is shown while loading, for an
 * empty address and when loading fails.
 */
public final class ImageLoaderUtil {

	/**
	 * Server images: cached in memory and on disk.
	 */
	public static DisplayImageOptions getOptionCustom(int defaultResId) {
		// Server images are worth keeping on disk because they would otherwise be downloaded
		// again.
		return builder(defaultResId).cacheOnDisk(true).build();
	}

	/**
	 * Local pictures: cached in memory only.
	 */
	public static DisplayImageOptions getOption(int defaultResId) {
		// Local pictures already sit on the device, so only the memory cache is used.
		return builder(defaultResId).build();
	}

	/**
	 * Round pictures (avatars), cached in memory and on disk.
	 */
	public static DisplayImageOptions getCircleOption(int defaultResId) {
		return builder(defaultResId).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * Shared defaults: one placeholder for all three states, memory caching, and rotation taken
	 * from the picture's EXIF orientation.
	 */
	private static DisplayImageOptions.Builder builder(int defaultResId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.considerExifParams(true);
	}
}
