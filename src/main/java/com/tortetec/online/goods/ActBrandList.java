/*
 * Lists the brands for one spec, fetched from the server, and returns the chosen brand to the
 * calling screen. initUI reads spId from the launching intent, binds the adapter, and then calls
 * requestService. A successful response puts an extra "all" entry ahead of the server's brands.
 * Tapping a brand sets RESULT_OK with a GoodsSpec extra named "spec" holding the brand id and
 * name, or a null spec for the "all" entry, and then finishes.
 */
package com.tortetec.online.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Brand;
import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择品牌
 */
public class ActBrandList extends ActBase{
	//品牌名适配器
	private BrandAdapter adapter;
	//品牌列表
	private ListView lv;
	//规格Id
	private String spId;

	@Override
	protected int getLayoutId() {
		return R.layout.goods_filter;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("品牌");
		
		// spId has to be set before requestService runs, because the request is built from it.
		spId = this.getIntent().getStringExtra("spId");
		
		lv = (ListView) findViewById(R.id.lv);
		adapter = new BrandAdapter(this);
		lv.setAdapter(adapter);
		
		//item点击回调
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Brand brand = (Brand) parent.getAdapter().getItem(position);
				if (brand == null) {
					ActBase.doToast("品牌为空");
				}else{
					Intent data = new Intent();
					GoodsSpec spec = new GoodsSpec();
					spec.setSpValueId(brand.getBrandId());
					spec.setSpValueName(brand.getBrandName());
					// The "all" entry means no brand choice, so the caller receives a null spec.
					if ("all".equals(brand.getBrandId())) {
						spec = null;
						data.putExtra("spec", spec);
					}else{
						data.putExtra("spec", spec);
					}
					setResult(RESULT_OK, data);
					//把数据返回给上一个界面并关闭当前界面
					finish();
				}
			}
		});
		requestService();
	}
	
	private void requestService(){
		VolleyUtils.requestService(SystemConst.SPEC_VALUE_URL, URL.specValue(spId), new LoadingDialogResultListenerImpl(this,"正在加载品牌数据") {
			@Override
			public void onSuccess(String jsonString) {
				super.onSuccess(jsonString);
				BrandVO vo = GsonUtil.deser(jsonString, BrandVO.class);
				if (vo != null) {
					// Only a result of 1 fills the list; any other value shows the server message.
					// A response that does not deserialize leaves the screen empty.
					if (vo.getResult() == 1) {
						List<Brand> brandList = new ArrayList<Brand>();
						//品牌页面新增品牌"全部"，品牌ID自定义为all
						brandList.add(new Brand("all","全部"));
						brandList.addAll(vo.getList());
						adapter.addListData(brandList);
						adapter.notifyDataSetChanged();
					}else{
						ActBase.doToast(vo.getMsg());
					}
				}
			}
			@Override
			public void onError() {
				super.onError();
			}

		});
	}

	/**
	 * Gives GsonUtil a concrete type whose list holds Brand entries.
	 */
	class BrandVO extends ResultVo<Brand>{}
	

}
