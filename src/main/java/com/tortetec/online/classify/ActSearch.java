/*
 * Search screen with a text field and a side button: the field's contents switch the button
 * between cancel and search. Two lists share one adapter filled with a fixed set of suggestion
 * terms. Tapping the button with an empty field finishes the activity. With text, it opens the
 * goods list in keyword mode and passes the keyword and the incoming storeId along unchanged.
 */
package com.tortetec.online.classify;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Search;
import com.tortetec.online.ActBase;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.util.UIUtil;
import com.tortetec.widget.ClearEditText;
import com.tortetec.widget.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 首页-搜索
 * <p>
 * Title: ActSearch.java
 * <p>
 */
public class ActSearch extends ActBase {

	private ClearEditText etxtSearch;
	private TextView txtSearch;
	private ListViewInScrollView lvGoods;
	private ListViewInScrollView lvShops;
	private SearchAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.search;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// etxtSearch is assigned in initUI, so this needs initUI to have run before the first
		// resume; the field gets focus and the soft keyboard each time the screen comes back.
		etxtSearch.requestFocus();
		etxtSearch.setFocusableInTouchMode(true);
		UIUtil.showPan(etxtSearch);
	}

	@Override
	protected void initUI() {
		super.initUI();
		final String storeId = getIntent().getStringExtra("storeId");
		lvGoods = (ListViewInScrollView) findViewById(R.id.lv_goods);
		lvShops = (ListViewInScrollView) findViewById(R.id.lv_shops);
		txtSearch = (TextView) findViewById(R.id.txt_search);
		// The listener reads etxtSearch only when clicked, after initUI has assigned it further
		// down, so registering the listener first does not meet a null field.
		txtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(getStringByUI(etxtSearch))) {// 取消搜索
					finish();
				} else {// 搜索
					Intent intent = new Intent(ActSearch.this,
							ActGoodsList.class);
					intent.putExtra("searchType", "keywordSearch");
					intent.putExtra("keyWord", getStringByUI(etxtSearch));
					intent.putExtra("storeId", storeId);
					startActivity(intent);
				}
			}
		});
		etxtSearch = (ClearEditText) findViewById(R.id.etxt_search);
		etxtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The label is recomputed on every change, so clearing the text turns the button
				// back into cancel.
				if (TextUtils.isEmpty(getStringByUI(etxtSearch))) {
					txtSearch.setText("取消");
				} else {
					txtSearch.setText("搜索");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		adapter = new SearchAdapter(this);

		// Fixed suggestion terms; the same adapter is set on both lists, so the goods and shops
		// lists show identical entries.
		List<Search> searchList = new ArrayList<Search>();
		searchList.add(new Search("充电宝"));
		searchList.add(new Search("内衣"));
		searchList.add(new Search("iPhone 6"));
		searchList.add(new Search("MackBook"));
		searchList.add(new Search("华为"));
		searchList.add(new Search("小米4"));
		searchList.add(new Search("五儿子"));
		adapter.addListData(searchList);
		lvShops.setAdapter(adapter);
		lvGoods.setAdapter(adapter);
	}
}
