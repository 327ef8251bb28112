/*
 * Layout that stacks a matrix-scaled ImageView under a BorderView, which draws the square crop
 * frame. Every change goes through mMatrix: fitImage resets it to cover the frame, one-finger
 * drags post translations, pinches post scales about the focus point, and each change is pushed to
 * the ImageView. clip renders the ImageView into a full-size bitmap and cuts out the frame square.
 * It uses the same size formula as BorderView, so the result matches what is shown.
 */
package com.tortetec.online.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪头像的布局：显示图片，中间是正方形裁剪框（框外半透明遮罩），图片可拖动、双指缩放；
 * {@link #clip()} 返回框内的正方形图片。
 */
public class ClipImageLayout extends RelativeLayout {

	/** 裁剪框左右的留白（dp） */
	private static final int HORIZONTAL_PADDING = 20;

	private final ImageView mImageView;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final int mPadding;
	private Bitmap mBitmap;
	private float mLastX, mLastY;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 20 dp to pixels; at density 3 this is 60 px.
		mPadding = (int) (HORIZONTAL_PADDING * getResources().getDisplayMetrics().density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// BorderView is added after the image, so it draws on top of it.
		addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// postScale applies after the current matrix, so a pinch builds on earlier drags
				// and scales instead of replacing them.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				mImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		// fitImage returns early until the view has a size; onSizeChanged runs it again then.
		fitImage();
	}

	/** 裁剪框内的图片 */
	public Bitmap clip() {
		// For a 1080x1920 view with 60 px padding, size is 960 and the crop starts at (60, 480).
		int size = Math.min(getWidth(), getHeight()) - 2 * mPadding;
		Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mImageView.draw(new Canvas(full));
		return Bitmap.createBitmap(full, (getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 图片缩放到刚好盖住裁剪框并居中 */
	private void fitImage() {
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		float size = Math.min(getWidth(), getHeight()) - 2 * mPadding;
		// The larger ratio makes the shorter side fill the frame. A 2000x1000 bitmap with a 960
		// frame gets max(0.48, 0.96) = 0.96, giving 1920x960.
		float scale = Math.max(size / mBitmap.getWidth(), size / mBitmap.getHeight());
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		// Centers the scaled image; in the example above, in a 1080-wide view the x offset is
		// (1080 - 1920) / 2 = -420.
		mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
				(getHeight() - mBitmap.getHeight() * scale) / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event sends all gestures to onTouchEvent, so neither child view
		// consumes them.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so isInProgress below already reflects this event.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging is skipped during a pinch, but the last position is still updated so that
			// lifting one finger does not make the image jump.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mImageView.setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		default:
			break;
		}
		return true;
	}

	/** 正方形裁剪框和框外遮罩 */
	private class BorderView extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mPath = new Path();

		BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int size = Math.min(getWidth(), getHeight()) - 2 * mPadding;
			float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
			mPath.reset();
			// EVEN_ODD fills the outer rectangle minus the inner square, so the mask covers only
			// the area outside the frame.
			mPath.setFillType(Path.FillType.EVEN_ODD);
			mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			mPath.addRect(left, top, left + size, top + size, Path.Direction.CW);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#aa000000"));
			canvas.drawPath(mPath, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2);
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(left, top, left + size, top + size, mPaint);
		}
	}
}
