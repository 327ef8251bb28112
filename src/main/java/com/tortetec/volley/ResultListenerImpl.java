/*
 * Default callbacks that show a toast for network and server failures and ignore success. Timeout
 * and no-connection are routed into onIOError, so overriding that one method covers all three
 * cases.
 */
package com.tortetec.volley;

import android.content.Context;
import android.widget.Toast;

import com.tortetec.online.App;

/**
 * 请求回调的默认实现：成功不做处理，失败时提示。
 * 超时和无网络按 IO 错误处理（调用 onIOError，子类可在其中提供重试）。
 */
public class ResultListenerImpl implements ResultLinstener {
	/**
	 * Not used here; it is kept for subclasses, while the toasts use the application context.
	 */
	protected Context context;

	public ResultListenerImpl(Context context) {
		this.context = context;
	}

	@Override
	public void onNoConnectionError() {
		// Reports no connection as an IO error, so it shows the same toast and reaches any
		// subclass override.
		onIOError();
	}

	@Override
	public void onTimeOutError() {
		onIOError();
	}

	@Override
	public void onIOError() {
		Toast.makeText(App.getInstance(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onServerError() {
		Toast.makeText(App.getInstance(), "服务器繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError() {
	}

	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void onSetTag(String tag) {
	}
}
