/*
 * Turns a list of items into ViewPager pages. instantiateItem inflates the shared layout, lets the
 * subclass bind the item at that position, adds the view to the container and returns it.
 * destroyItem removes that same view again. isViewFromObject matches pages by identity because the
 * view itself is the key object.
 */
package com.tortetec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 适配器基类：每页填充同一个布局，再由子类的 {@link #initPagerItem} 绑定数据。
 *
 * @param <T> 每页的数据类型
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

	private final LayoutInflater mInflater;
	private final int layoutResId;
	private ArrayList<T> data = new ArrayList<T>();

	public BasePagerAdapter(Context context, int layoutResId) {
		this.mInflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
	}

	/** 设置页面数据（复制一份，null 视为空） */
	public void setData(List<T> list) {
		// Copies the caller's list, so later changes to it are not seen until setData is called
		// again. A null list gives a count of zero.
		data = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	/** 页面数据（ArrayList，可直接作为 Serializable 传递） */
	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(layoutResId, container, false);
		initPagerItem(view, data.get(position), position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 数据变化后让 ViewPager 重建所有页面 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/** 绑定一页 */
	protected abstract void initPagerItem(View view, T item, int position);
}
