/*
 * A POST request sent through VolleyUtils. getBody builds either a url-encoded form or a multipart
 * body, depending on whether a file map was given. parseNetworkResponse decodes the reply text,
 * and deliverResponse hands it to the listener's onSuccess. Failures go to the ErrorDispatcher
 * passed to the superclass.
 */
package com.tortetec.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * VolleyUtils 的请求：无文件时为表单 POST（application/x-www-form-urlencoded, UTF-8），
 * 有文件时为 multipart/form-data POST（参数为文本段，每个文件一段，段名为给定的字段名）。
 * 值为 null 的参数不发送。应答按响应头的 charset 解码，没有时按 UTF-8。
 */
class ServiceRequest extends Request<String> {
	private static final String BOUNDARY = "----VolleyFormBoundary7MA4YWxkTrZu0gW";
	private final Map<String, String> params;
	private final Map<String, List<File>> files;
	private final ResultLinstener listener;

	/**
	 * files is null for plain form posts; getBodyContentType and getBody both branch on that null
	 * check.
	 */
	ServiceRequest(String url, Map<String, String> params, Map<String, List<File>> files, final ResultLinstener listener) {
		super(Method.POST, url, new VolleyUtils.ErrorDispatcher(listener));
		this.params = params;
		this.files = files;
		this.listener = listener;
		// Each send goes to the network and no stored reply is reused.
		setShouldCache(false);
		// 不重试，避免下单等请求被重复提交
		setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
	}

	@Override
	public String getBodyContentType() {
		// The header must carry the same boundary string the body writes between parts, or the
		// server can't split them.
		return files == null ? "application/x-www-form-urlencoded; charset=UTF-8" : "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (files == null) {
				StringBuilder sb = new StringBuilder();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						// Entries with a null value are left out of the body entirely.
						if (e.getValue() == null) continue;
						// The separator goes before every pair except the first: {a=1, b=null, c=x
						// y} gives "a=1&c=x+y".
						if (sb.length() > 0) sb.append('&');
						sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
				}
				out.write(sb.toString().getBytes("UTF-8"));
			} else {
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						// Each text parameter becomes its own part, sent ahead of all the file
						// parts.
						if (e.getValue() == null) continue;
						write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
					}
				}
				for (Map.Entry<String, List<File>> e : files.entrySet()) {
					// A file list can be null, for example the unused group of the two-group
					// overload; its key then produces no part.
					if (e.getValue() == null) continue;
					for (File f : e.getValue()) {
						write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
								+ f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
						InputStream in = new FileInputStream(f);
						try {
							byte[] buf = new byte[8192];
							// The file is streamed in 8 KB chunks into the in-memory body, so the
							// whole upload is held in memory before sending.
							for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
						} finally {
							in.close();
						}
						write(out, "\r\n");
					}
				}
				// The closing boundary has a trailing "--", which marks the end of the multipart
				// body.
				write(out, "--" + BOUNDARY + "--\r\n");
			}
		} catch (IOException e) {
			// getBody can't throw a checked exception, so a file read failure surfaces as a
			// RuntimeException.
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			// Uses the charset from the Content-Type header and falls back to UTF-8 when none is
			// given.
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data, StandardCharsets.UTF_8);
		}
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// Volley calls this on the main thread, so listeners can update views directly.
		listener.onSuccess(response);
	}
}
