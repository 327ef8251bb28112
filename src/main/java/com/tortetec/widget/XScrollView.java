/*
 * Scroll view wrapping a RecyclerView that decides which of the two handles a vertical drag. It
 * uses normal interception while the RecyclerView is at its top and the scroll view hasn't reached
 * its own bottom. Otherwise it intercepts only downward drags made while the RecyclerView is at
 * its top.
 */
package com.tortetec.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

	public XScrollView(Context context) {
		super(context);
	}
	
	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	float preY=0;
	/**
	 * Must be set before the first touch, because onInterceptTouchEvent reads it on every event.
	 */
	public RecyclerView recyclerView;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(recyclerView.computeVerticalScrollOffset()==0&&getScrollY()+getHeight()<computeVerticalScrollRange()){
			return super.onInterceptTouchEvent(ev);
		}else{
			// Called anyway so the base class keeps tracking the gesture, though its result is
			// ignored.
			super.onInterceptTouchEvent(ev);
			 switch (ev.getAction()) {  
		        case MotionEvent.ACTION_DOWN:  
		            preY = ev.getY();  
		            break;  
		        case MotionEvent.ACTION_MOVE:  
		            float nowY =ev.getY();  
		            // A positive deltaY means the finger moved down since the previous event; preY
		            // is refreshed on each move.
		            float deltaY = (nowY-preY);  
		            preY =ev.getY();  
		            if(deltaY>0&&recyclerView.computeVerticalScrollOffset()==0){// 向下滑动且RecyclerView在顶部  
		                return true;  
		            }  
		            break;  
		    }  
			return false;
		}

	}    

	
	
	
}
