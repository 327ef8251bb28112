/*
 * Downloads a URL on a new thread into the cache directory and reports 1 or 0 to the listener from
 * that thread.
 */
package com.tortetec.online.store;

import com.tortetec.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载聊天记录中的媒体文件到缓存目录（FileUtil.getSDPath("cache/" + 目录) + 文件名）。
 */
public class DownLoadUtil {

	public interface DownLoadStatusListener {
		/** status：1 成功，0 失败；在下载线程中回调 */
		void callback(int status);
	}

	/**
	 * @param url      文件地址
	 * @param savePath 缓存中的相对路径，如 "反馈id/消息id.mp4"
	 */
	public static void downFile(final String url, final String savePath, final DownLoadStatusListener listener) {
		new Thread() {
			@Override
			public void run() {
				int slash = savePath.lastIndexOf('/');
				// savePath is split at the last '/': "a/b.mp4" becomes getSDPath("cache/a") with
				// "b.mp4" appended directly.
				File file = new File(FileUtil.getSDPath("cache/" + savePath.substring(0, slash)) + savePath.substring(slash + 1));
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// A response other than 200 writes nothing and leaves status at 0.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buf = new byte[8192];
							for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
							status = 1;
						} finally {
							out.close();
							in.close();
						}
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (status != 1) {
					// On any failure the partly written file is removed, so a truncated file is
					// not left in the cache.
					file.delete();
				}
				// This runs on the download thread, so any UI work in the listener must be posted
				// to the main thread.
				listener.callback(status);
			}
		}.start();
	}
}
