/*
 * Lets the user pick filter conditions (specs) for a goods search and returns them as search
 * parameters. initUI reads the keyword and search type from the intent and loads the spec list
 * with goodsFilter, restoring earlier picks from the map saved in SystemEnv. Tapping a spec
 * records its row in currentIndex and opens ActBrandList for ids starting with "0000", or
 * ActGoodsSpecList otherwise. onActivityResult writes the returned GoodsSpec onto that row. The
 * right title button gathers the picks, saves them to SystemEnv and returns searchFilter and
 * brandId.
 */
package com.tortetec.online.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Spec;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.SystemEnv;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 选择商品筛选条件
 */
public class ActGoodsFilter extends ActBase {
    private GoodsFilterAdapter adapter;
    private ListView lv;

    //当前点击item的下标
    private int currentIndex = 0;
    //分类Id
    private String classId;
    //搜索关键字
    private String keyWord;
    //搜索类型
    private String searchType;

    @Override
    protected int getLayoutId() {
        return R.layout.goods_filter;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The confirm button stays hidden until goodsFilter loads a non-empty spec list.
        mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
        classId = this.getIntent().getStringExtra("classId");
        // keyWord and searchType are the parameters of the goodsFilter request.
        keyWord = this.getIntent().getStringExtra("keyWord");
        searchType = this.getIntent().getStringExtra("searchType");
        lv = (ListView) findViewById(R.id.lv);
        adapter = new GoodsFilterAdapter(this);
        lv.setAdapter(adapter);
        goodsFilter();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so that onActivityResult knows which row the returned spec belongs
                // to.
                currentIndex = position;
                Spec spec = (Spec) parent.getAdapter().getItem(position);
                if (spec != null) {//品牌需要特殊处理
                    // Spec ids starting with "0000" mark the brand condition, which is picked on
                    // the brand screen.
                    if (spec.getSpId().startsWith("0000")) {
                        transfer(ActBrandList.class, spec.getSpId(), "spId");
                    } else {
                        transfer(ActGoodsSpecList.class, spec.getSpId(), "spId");
                    }
                } else {
                    ActBase.doToast("筛选条件不存在");
                }
            }
        });

        mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, specs with picked values 12 and 7, plus a brand with value 5, give
                // searchFilter "12,7" and brandId "5". The saved map then has the two spec ids and
                // "0000" as keys. With no picks, both extras are null.
                StringBuffer sb = new StringBuffer();
                String searchFilter = null;
                String brandId = null;
                HashMap<String, GoodsSpec> goodsSpecMap = new HashMap<String, GoodsSpec>();
                // With no list data, the button does nothing and the screen stays open.
                if (adapter.getListData() != null) {
                    for (int i = 0; i < adapter.getListData().size(); i++) {
                        GoodsSpec gs = adapter.getListData().get(i).getGoodsSpec();
                        if (!adapter.getListData().get(i).getSpId().startsWith("0000")) {
                            if (gs != null) {
                                sb.append(gs.getSpValueId() + ",");
                                goodsSpecMap.put(adapter.getListData().get(i).getSpId(), gs);
                            }
                        } else {
                            if (gs != null) {
                                brandId = gs.getSpValueId();
                                // Every brand-type spec shares the key "0000", so a later one
                                // overwrites an earlier one.
                                goodsSpecMap.put("0000", gs);
                            }
                        }
                    }
                    // Saved so that the next load of this screen can show the same picks.
                    SystemEnv.saveGoodsFilter(goodsSpecMap);
                    if (sb.length() > 0) {
                        // Drops the trailing comma added after each value.
                        searchFilter = sb.substring(0, sb.length() - 1);
                    }
                    Intent data = new Intent();
                    data.putExtra("searchFilter", searchFilter);
                    data.putExtra("brandId", brandId);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // A null spec, which the brand screen returns for "all", clears the row's
                    // pick. The row is the one recorded in currentIndex at tap time.
                    GoodsSpec spec = (GoodsSpec) data.getSerializableExtra("spec");
                    adapter.getListData().get(currentIndex).setGoodsSpec(spec);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    private void goodsFilter() {
        VolleyUtils.requestService(SystemConst.GOODS_FILTER_URL, URL.goodsFilter(keyWord, searchType), new LoadingDialogResultListenerImpl(this, "正在加载筛选条件") {
            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                GoodsFilterVO vo = GsonUtil.deser(jsonString, GoodsFilterVO.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            // Only the first element of the response list supplies the specs.
                            List<Spec> specList = vo.getList().get(0).specList;
                            //把规格选中的数据表设置到规格的属性里
                            HashMap<String, GoodsSpec> goodsSpecMap = SystemEnv.getGoodsFilter();
                            //判断是否有筛选数据，若没有则toast提示
                            if (specList == null || specList.size() <= 0) {
                                ActBase.doToast("暂无筛选条件");
                                mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
                            } else {
                                //第一次请求时map是没有值的，所以要判断是否为空，否则容易出现空指针
                                if (goodsSpecMap != null) {
                                    for (Spec spec : specList) {
                                        // Brand-type specs take their pick from the shared "0000"
                                        // key, matching how the confirm button saves it.
                                        if (spec.getSpId().startsWith("0000")) {
                                            spec.setGoodsSpec(goodsSpecMap.get("0000"));
                                        } else {
                                            spec.setGoodsSpec(goodsSpecMap.get(spec.getSpId()));
                                        }
                                    }

                                }
                                adapter.addListData(specList);
                                adapter.notifyDataSetChanged();
                                mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
                            }
                        } else {
                            ActBase.doToast("暂无筛选条件");
                            mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
                        }
                    } else {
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
     * Gives GsonUtil a concrete type whose list holds GoodsFilter entries.
     */
    @SuppressWarnings("serial")
    class GoodsFilterVO extends ResultVo<GoodsFilter> {
    }

    //封装了结果过滤的数据内部类
    class GoodsFilter {
        /**
         * The specs read from the response, one list row each.
         */
        public List<Spec> specList;
    }
}
