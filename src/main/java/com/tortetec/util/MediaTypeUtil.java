/*
 * Classifies a file path by its extension, comparing it against three fixed lists.
 * getMediaFileType returns one of the private type codes, and the three is*File methods compare a
 * code from it, so callers never handle the raw numbers.
 */
package com.tortetec.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells audio, video and image files apart by their extension.
 */
public class MediaTypeUtil {

	private static final int TYPE_UNKNOWN = 0;
	private static final int TYPE_AUDIO = 1;
	private static final int TYPE_VIDEO = 2;
	private static final int TYPE_IMAGE = 3;

	private static final List<String> AUDIO = Arrays.asList("mp3", "amr", "aac", "m4a", "wav", "ogg", "wma", "mid", "midi", "flac");
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "3gpp", "m4v", "avi", "mkv", "mov", "wmv", "webm", "flv");
	private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

	/**
	 * The media type of path, read from the text after its last dot.
	 */
	public int getMediaFileType(String path) {
		// lastIndexOf gives -1 when there is no dot, so the whole path becomes the extension:
		// "song.MP3" becomes "mp3", while "readme" stays "readme" and falls through to
		// TYPE_UNKNOWN.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		// The lists share no entry, so the check order only decides which branch runs, never the
		// answer.
		if (AUDIO.contains(ext)) {
			return TYPE_AUDIO;
		} else if (VIDEO.contains(ext)) {
			return TYPE_VIDEO;
		} else if (IMAGE.contains(ext)) {
			return TYPE_IMAGE;
		}
		return TYPE_UNKNOWN;
	}

	public boolean isAudioFile(int type) {
		return type == TYPE_AUDIO;
	}

	public boolean isVideoFile(int type) {
		return type == TYPE_VIDEO;
	}

	public boolean isImageFile(int type) {
		return type == TYPE_IMAGE;
	}
}
