/*
 * Sends every request through one lazily created Volley queue. The three public methods differ
 * only in the file map they hand to ServiceRequest: null, one key, or two keys in insertion order.
 * ErrorDispatcher maps Volley's error classes onto the listener's specific callback and then
 * always calls onError. With ResultListenerImpl, a timeout therefore runs onTimeOutError, which
 * calls onIOError and shows a toast, and then runs onError.
 */
package com.tortetec.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tortetec.online.App;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：所有请求走同一个 Volley 队列，回调在主线程。
 * 失败时先调用对应的 onTimeOutError / onNoConnectionError / onServerError / onIOError，再调用一次 onError。
 */
public class VolleyUtils {
	/**
	 * Built from the application context, so the queue can outlive the activity that made the
	 * first request.
	 */
	private static RequestQueue queue;

	/**
	 * synchronized so that two threads calling at once can't each build a queue.
	 */
	private static synchronized RequestQueue getQueue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(App.getInstance().getApplicationContext());
		}
		return queue;
	}

	/** 表单 POST；params 可为 null（参数已在 url 中） */
	public static void requestService(String url, Map<String, String> params, ResultLinstener listener) {
		getQueue().add(new ServiceRequest(url, params, null, listener));
	}

	/** multipart POST，每个文件作为名为 fileKey 的一段 */
	public static void requestServiceWithFile(String url, Map<String, String> params, String fileKey, List<File> files,
			ResultLinstener listener) {
		Map<String, List<File>> parts = new LinkedHashMap<String, List<File>>();
		// The list may be null or empty; ServiceRequest then writes only text parts and the
		// closing boundary, but the request is still multipart.
		parts.put(fileKey, files);
		getQueue().add(new ServiceRequest(url, params, parts, listener));
	}

	/** multipart POST，两组文件；任一组可为 null */
	public static void requestServiceWithFile(String url, Map<String, String> params, String fileKey1, List<File> files1,
			String fileKey2, List<File> files2, ResultLinstener listener) {
		Map<String, List<File>> parts = new LinkedHashMap<String, List<File>>();
		// LinkedHashMap keeps the first group's parts ahead of the second's; if both keys are
		// equal, the second list replaces the first.
		parts.put(fileKey1, files1);
		parts.put(fileKey2, files2);
		getQueue().add(new ServiceRequest(url, params, parts, listener));
	}

	/** 把 Volley 的错误分发给监听器 */
	static class ErrorDispatcher implements Response.ErrorListener {
		private final ResultLinstener listener;

		ErrorDispatcher(ResultLinstener listener) {
			this.listener = listener;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Checked in this order, and only the first matching type picks the callback.
			if (error instanceof TimeoutError) {
				listener.onTimeOutError();
			} else if (error instanceof NoConnectionError) {
				listener.onNoConnectionError();
			} else if (error instanceof ServerError || error instanceof AuthFailureError) {
				listener.onServerError();
			} else {
				listener.onIOError();
			}
			// Runs after the specific callback for every error, so onError suits cleanup that must
			// happen on any failure.
			listener.onError();
		}
	}
}
