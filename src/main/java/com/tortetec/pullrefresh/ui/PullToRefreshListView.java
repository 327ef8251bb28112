/*
 * Same shape as the grid variant, but the base gets the pull_refresh_list layout and the lv view
 * id; the context-only constructor passes null attributes to the two-argument one.
 */
package com.tortetec.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dordanix.shop.gyl.R;

/**
 * 下拉刷新的列表。getRefreshableView() 是 pull_refresh_list 布局的根，其中有 ListView lv、
 * 空数据提示 tv_nodata 以及购物车、店铺的空数据面板。
 */
public class PullToRefreshListView extends PullToRefreshBase<FrameLayout> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.pull_refresh_list, R.id.lv);
	}
}
