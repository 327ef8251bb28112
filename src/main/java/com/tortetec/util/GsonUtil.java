package com.tortetec.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads server answers with Gson. Both methods give null for an answer that is empty or can't be
 * read into the class; callers check for that.
 */
public final class GsonUtil {

	/**
	 * One shared instance; a Gson instance can be used from several threads.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Parses json into clazz; an unreadable answer is logged and gives null.
	 */
	public static <T> T deser(String json, Class<T> clazz) {
		try {
			// Only JsonParseException, which includes syntax errors, is caught; any other runtime
			// exception reaches the caller.
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			Log.e("GsonUtil", "无法解析为 " + clazz.getSimpleName() + ": " + json, e);
			return null;
		}
	}

	/**
	 * Same as {@link #deser(String, Class)} without logging.
	 */
	public static <T> T deserBequiet(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
