package com.tortetec.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: camera and gallery picking, decoding, orientation and compression. Camera results come
 * back with request code 99 (unless one is given), gallery results with 98.
 */
public final class ImageUtil {

	private static final int REQUEST_CAMERA = 99;
	private static final int REQUEST_LOCAL = 98;
	/** Longest side of a decoded picture. */
	private static final int MAX_SIZE = 1280;

	/**
	 * Opens the camera (request code 99) and returns the file the photo will be written to.
	 */
	public static String getPicture(Activity activity) {
		return getPicture(activity, REQUEST_CAMERA);
	}

	/**
	 * Opens the camera for requestCode and returns the file the photo will be written to.
	 */
	public static String getPicture(Activity activity, int requestCode) {
		// The millisecond timestamp gives each capture its own file name in the picture directory.
		String path = FileUtil.getSDPath("image") + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, requestCode);
		// The camera writes to this path, so the caller must keep it until onActivityResult,
		// because the result intent may not carry the picture.
		return path;
	}

	/**
	 * Opens the gallery to pick a picture (request code 98).
	 */
	public static void fromLocal(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_LOCAL);
	}

	/**
	 * Decodes the picture at path, scaled down by powers of two to at most MAX_SIZE a side; null
	 * when it can't be decoded.
	 */
	public static Bitmap getImage(String path) {
		// The first decode reads only the size, so no pixels are allocated.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Integer division. For example, 4000x3000 needs sample 4 (1000x750), because at 2 it is
		// 2000 wide. If the bounds can't be read, outWidth is -1, the loop never runs, and the
		// real decode gives null.
		while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Turns a photo upright according to its EXIF orientation and writes it back to path.
	 */
	public static void resetImageOrientation(String path) {
		// Only 90, 180 and 270 lead to a rewrite; any other or missing orientation leaves the file
		// untouched.
		int degree;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					return;
			}
		} catch (IOException e) {
			return;
		}
		// The rotated copy replaces the file scaled to MAX_SIZE and recompressed at JPEG quality
		// 80.
		Bitmap bitmap = getImage(path);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// compress writes no EXIF, so the rewritten file has no orientation tag and a second call
		// does nothing.
		save(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), path);
	}

	/**
	 * Writes a scaled-down, compressed copy of the picture at path into the picture directory and
	 * returns its path (null when the picture can't be decoded or written).
	 */
	public static String bitmapToPath(String path) {
		Bitmap bitmap = getImage(path);
		if (bitmap == null) {
			return null;
		}
		// The "c_" prefix keeps the copy apart from the source name. Sources with the same file
		// name overwrite each other's copy.
		String target = FileUtil.getSDPath("image") + "c_" + new File(path).getName();
		return save(bitmap, target) ? target : null;
	}

	private static boolean save(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Quality 80 of 100. A false result from compress is passed on as a failed save.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
