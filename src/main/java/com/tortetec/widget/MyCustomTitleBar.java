/*
 * Compound title bar that inflates a layout with a left image button, a left text, a title and a
 * right text button into itself. It then applies the MyCustomTitleBar XML attributes for title
 * text, visibility, the left drawable, the right text and the background. The remaining methods
 * give callers the inner views, title setters and click listeners after construction.
 */
package com.tortetec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;

/**
 * 自定义TitleBar
 */
public class MyCustomTitleBar extends LinearLayout {
	private TextView txtTitle,btnRight,txtLeft;
	private ImageView btnLeft;
	private LinearLayout titleBar;
	
	public MyCustomTitleBar(Context context) {
		// With null attributes, obtainStyledAttributes yields defaults, so every attribute falls
		// back to its default value.
		this(context, null);
	}
	
	public MyCustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's views directly, so the
		// findViewById calls below search them.
		inflater.inflate(R.layout.comm_titlebar, this);
		btnLeft = (ImageView) findViewById(R.id.bar_btn_left);
		btnRight = (TextView) findViewById(R.id.bar_txt_right);
		txtLeft = (TextView) findViewById(R.id.back_text);
		txtTitle = (TextView) findViewById(R.id.bar_title);
		titleBar = (LinearLayout) findViewById(R.id.titleBar);
		init(attrs);
	}
	
	private void init(AttributeSet attrs){
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomTitleBar);
		try {
			String title = typedArray.getString(R.styleable.MyCustomTitleBar_titleText);
			if(title != null){
				txtTitle.setText(title);
			}
			
			// The title shows by default; hiding it makes it INVISIBLE, so it still takes its
			// space in the layout.
			boolean isShowTitle = typedArray.getBoolean(R.styleable.MyCustomTitleBar_showTitle, true);
			if(isShowTitle){
				txtTitle.setVisibility(View.VISIBLE);
			}else{
				txtTitle.setVisibility(View.INVISIBLE);
			}

			Drawable btnLeftDrawable = typedArray.getDrawable(R.styleable.MyCustomTitleBar_leftButtonDrawable);
			if(btnLeftDrawable != null){
				btnLeft.setImageDrawable(btnLeftDrawable);
			}
			
			typedArray.getString(R.styleable.MyCustomTitleBar_leftButtonText);
			boolean isShowLeft = typedArray.getBoolean(R.styleable.MyCustomTitleBar_showLeftButton, true);
			if(isShowLeft){
				btnLeft.setVisibility(View.VISIBLE);
			}else{
				btnLeft.setVisibility(View.INVISIBLE);
			}
			typedArray.getDrawable(R.styleable.MyCustomTitleBar_rightButtonDrawable);
			String rbtnText = typedArray.getString(R.styleable.MyCustomTitleBar_rightButtonText);
			if(rbtnText != null){
				btnRight.setText(rbtnText);
			}
			// Unlike the title and the left button, the right button stays hidden unless
			// showRightButton is true.
			boolean isShowRight = typedArray.getBoolean(R.styleable.MyCustomTitleBar_showRightButton, false);
			if(isShowRight){
				btnRight.setVisibility(View.VISIBLE);
			}else{
				btnRight.setVisibility(View.INVISIBLE);
			}
			
			Drawable titleBarDrawable = typedArray.getDrawable(R.styleable.MyCustomTitleBar_titleBarBackground);
			if(titleBarDrawable != null){
				titleBar.setBackgroundDrawable(titleBarDrawable);
			}
			
		}
		catch (Exception e) {

		}finally{
			// Recycled in finally so the TypedArray is released even if reading an attribute
			// throws. Such an exception is swallowed, and the attributes after it keep their
			// layout values.
			typedArray.recycle();
		}
	}
	
	/**
	 * @param title
	 * 标题设置器
	 */
	public void mSetTitle(String title){
		// Also makes the title visible, overriding showTitle=false from XML.
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
	}
	/**
	 * @param resId
	 * 标题设置器
	 */
	public void mSetTitle(int resId){
		txtTitle.setText(resId);
		txtTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @return
	 * 左边按钮
	 */
	public ImageView mGetBtnLeft(){
		return btnLeft;
	}
	
	public TextView mGetTxtLeft(){
		return txtLeft;
	}
	
	/**
	 * @return
	 * 右边按钮
	 */
	public TextView mGetBtnRight(){
		return btnRight;
	}
	
	/**
	 * @param onRightClickListener
	 * 右边按钮监听
	 */
	public void mSetOnRightButtonClickListener(OnClickListener onRightClickListener){
		// Invisible views get no touch events, so this listener fires only once the right button
		// is shown.
		btnRight.setOnClickListener(onRightClickListener);
	}
	/**
	 * @param onLeftClickListener
	 * 左边按钮监听
	 */
	public void mSetOnLeftButtonClickListener(OnClickListener onLeftClickListener){
		btnLeft.setOnClickListener(onLeftClickListener);
	}
}
