/*
 * Reports a request's outcome: one method per failure kind, the raw string on success, and a tag
 * setter.
 */
package com.tortetec.volley;

/**
 * @ClassName: {@link ResultLinstener}
 * @Description: {请求回调}
 */
public interface ResultLinstener {

	public void onNoConnectionError();

	public void onTimeOutError();

	public void onIOError();

	public void onServerError();

	public void onError();
	
	public void onSuccess(String result);

	public void onSetTag(String tag);
}
