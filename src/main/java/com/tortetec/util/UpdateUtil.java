/*
 * Offers an in-app upgrade from a ClientUpgrade. checkVersion shows a dialog, and its OK button
 * calls downFile. downFile streams the package on a worker thread into external storage or the
 * app's files directory, then down hands over to update, which opens the package installer and
 * finishes the activity. The worker thread and the handler share count, pBar, sdPath and appName.
 * downFile is called from a click handler, so it builds the progress dialog synchronously before
 * the worker thread touches it.
 */
package com.tortetec.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.ClientUpgrade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class UpdateUtil {

	private Activity context;
	private ClientUpgrade up;
	private String appName;
	private ProgressDialog pBar;// 下载进度条
	private File sdPath;// 文件存放路径
	private Dialog dialog;
	boolean mustUpdate;// 是否必须升级
	boolean isOld;// 版本是否与本地版本一致
	/**
	 * Byte count reported by the response entity, which is negative when the server sends no
	 * length.
	 */
	long length = 0;
	/**
	 * Bytes written so far. The download thread adds to it and the handler reads it when code 2
	 * arrives, so each update shows the latest total rather than the count at send time.
	 */
	int count = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 开始下载
				pBar = new ProgressDialog(context);
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 样式
				pBar.setMessage("正在下载更新");
				pBar.setCancelable(false);
				pBar.show();

				break;
			case 2:// 更新进度条
				pBar.setProgress(count);

				break;
			case 3:// 下载完成，关闭进度条
				pBar.dismiss();

				break;
			case 4:// 下载失败，关闭进度条
				pBar.dismiss();
				UIUtil.doToast("下载失败，请重试");
				break;

			default:
				break;
			}
		}
	};

	public UpdateUtil(Activity context, ClientUpgrade up) {
		this.context = context;
		this.up = up;
	}

	/**
	 * 显示升级对话框
	 */
	public void checkVersion() {
		// The custom view replaces the window content only after show(), so the dialog's own
		// content, built when it is first shown, doesn't overwrite it.
		dialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.update_dialog, null);
		TextView update_title = (TextView) view.findViewById(R.id.update_title);
		TextView update_content = (TextView) view
				.findViewById(R.id.update_content);
		Button update_ok = (Button) view.findViewById(R.id.update_ok);
		Button update_cancel = (Button) view.findViewById(R.id.update_cancel);
		update_title.setText(up.getMsg());
		update_content.setText(up.getContent());
		dialog.show();
		dialog.getWindow().setContentView(view);
		// For a forced upgrade, OK is the only way out: the back key and outside taps no longer
		// close the dialog, which stays open during the download.
		if (up.getIsmust().equals("1")) {// 必须升级
			update_cancel.setVisibility(View.GONE);
			dialog.setCancelable(false);
		}
		update_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downFile(up.getUrl());
			}
		});
		update_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	public void downFile(final String url) {
		if (url != null) {
			// Reset so that a repeated download starts its progress from zero.
			count = 0;
			Message m = new Message();
			m.what = 1;
			handler.handleMessage(m);// 进度条须在下载线程用到它之前建好

			// Keeps the leading slash: a url ending in "/pkg.apk" gives "/pkg.apk".
			appName = url.substring(url.lastIndexOf("/"), url.length());
			// When storage isn't mounted, the private files directory is used, and update later
			// changes the file's mode before installing from it.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				sdPath = Environment.getExternalStorageDirectory();
			} else {
				sdPath = context.getFilesDir();
			}

			new Thread() {
				public void run() {
					HttpClient client = new DefaultHttpClient();
					// 参数为下载APK连接地址
					System.out.println("url---------" + url);
					HttpGet get = new HttpGet(url);
					try {
						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						length = entity.getContentLength();
						if (length != 0) {
							// 设置进度条长度
							pBar.setMax((int) length);
						}
						if (is != null) {
							File file = new File(sdPath, appName);
							fileOutputStream = new FileOutputStream(file);
							byte[] buf = new byte[1024];
							int len;

							// Copies in 1 KB chunks and sends a code-2 message after each read, so
							// the bar advances with every chunk.
							while ((len = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, len);
								count += len;
								// 发送消息
								Message m = new Message();
								m.what = 2;
								handler.sendMessage(m);
							}
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						// Reached only when the request and the copy finish without exception; a
						// ClientProtocolException or IOException sends code 4 instead.
						down();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				}

			}.start();
		}
	}

	/**
	 * 下载完成
	 */
	public void down() {
		// The runnable runs on the handler's thread. Code 3 is queued behind it, so update()
		// starts the installer and finishes the activity before the progress dialog is dismissed.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Message m = new Message();
				m.what = 3;
				handler.sendMessage(m);
				update();
			}
		});
	}

	/**
	 * 安装新包
	 */
	public void update() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// sd卡存在
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(sdPath.getPath()
						+ "/" + appName)),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
				context.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {// sd卡不存在
				// 安装在手机空间
			boolean sign = changerMode(new File(sdPath.getPath() + "/" + appName));// 存储路径修改权限
			// The installer is launched only if chmod exited with status 0; otherwise nothing
			// further happens and the activity stays open.
			if (sign) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(new File(sdPath.getPath() + "/"
						+ appName)), "application/vnd.android.package-archive");
				try {
					context.startActivity(i);
					context.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 修改文件权限
	 * 
	 * @param file
	 * @return 是否修改成功
	 */
	public boolean changerMode(File file) {
		boolean changed = false;
		try {
			// Runs chmod 755 on the file path in a separate process and blocks until it exits.
			// Returns true only for exit status 0, and false if the process can't start or the
			// wait is interrupted.
			Process p = Runtime.getRuntime()
					.exec("chmod 755 " + file);
			int status = p.waitFor();
			if (status == 0) {
				changed = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return changed;
	}
}
