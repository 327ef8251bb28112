/*
 * Feeds every touch on the ImageView to a GestureDetector and reports each confirmed single tap to
 * OnPhotoTapListener. The tap position is given as fractions of the view's width and height, e.g.
 * x 270 in a 1080px-wide view gives 0.25.
 */
package com.tortetec.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上单击图片的回调：单击时回调 {@link OnPhotoTapListener}，x、y 是点击位置在
 * View 宽高中的比例（0~1）。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Skips the callback before the view has a size, which also keeps the
						// division away from zero.
						if (mPhotoTapListener != null && mImageView.getWidth() > 0 && mImageView.getHeight() > 0) {
							mPhotoTapListener.onPhotoTap(mImageView, e.getX() / mImageView.getWidth(),
									e.getY() / mImageView.getHeight());
						}
						// Returns true even when no callback runs.
						return true;
					}
				});
		// Replaces any touch listener set earlier, and a listener set later on the view replaces
		// this one.
		imageView.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
