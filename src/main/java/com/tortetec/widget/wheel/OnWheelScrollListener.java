/*
 * WheelView calls onScrollingStarted on the first move of a drag and onScrollingFinished on its up
 * or cancel, once each per drag.
 */
package com.tortetec.widget.wheel;

/**
 * 滚轮开始、结束滚动的回调。
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
