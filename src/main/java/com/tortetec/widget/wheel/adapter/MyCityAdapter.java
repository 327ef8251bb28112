/*
 * Serves WheelView with each City's area name as row text and its area id as the row tag,
 * answering out-of-range indexes with an empty text or null.
 */
package com.tortetec.widget.wheel.adapter;

import android.content.Context;

import com.tortetec.entity.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区滚轮的数据：显示地区名，tag 是地区 id。
 */
public class MyCityAdapter {

	private final List<City> list;

	public MyCityAdapter(Context context, List<City> list) {
		// A null list becomes empty, and a given list is used as it is, so later changes to it
		// show in the adapter.
		this.list = list == null ? new ArrayList<City>() : list;
	}

	public int getItemsCount() {
		return list.size();
	}

	/** 第 index 项的地区名；越界时返回空串 */
	public CharSequence getItemText(int index) {
		// A null area name also gives "", so WheelView's toString on the text has a value to work
		// with.
		if (index < 0 || index >= list.size() || list.get(index).getAreaName() == null) {
			return "";
		}
		return list.get(index).getAreaName();
	}

	/** 第 index 项的地区 id；越界时返回 null */
	public Object getItemTag(int index) {
		if (index < 0 || index >= list.size()) {
			return null;
		}
		return list.get(index).getAreaId();
	}
}
