/*
 * Wraps a pull-to-refresh base around a FrameLayout built from the pull_refresh_grid layout,
 * handing the base that layout and the id of its inner gv view; the one-argument constructor
 * delegates with null attributes.
 */
package com.tortetec.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dordanix.shop.gyl.R;

/**
 * 下拉刷新的网格。getRefreshableView() 是 pull_refresh_grid 布局的根，其中有 GridView gv 和
 * 空数据提示 tv_nodata。
 */
public class PullToRefreshGridView extends PullToRefreshBase<FrameLayout> {

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.pull_refresh_grid, R.id.gv);
	}
}
