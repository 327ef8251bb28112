/*
 * Lists the values of one spec and returns the tapped value to the caller. The spec id arrives as
 * the spId extra. initUI binds the adapter and click handler, then calls requestService once. A
 * successful response fills the adapter with a locally built "全部" row followed by the server's
 * values.
 */
package com.tortetec.online.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordanix.shop.gyl.R;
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

public class ActGoodsSpecList extends ActBase {
    private ListView lv;
    private GoodsSpecAdapter adapter;
    //规格id
    private String specId;

    @Override
    protected int getLayoutId() {
        // This reuses the goods_filter layout, which must contain a ListView with id lv.
        return R.layout.goods_filter;
    }

    @Override
    protected void initUI() {
        super.initUI();
        specId = getIntent().getStringExtra("spId");

        lv = (ListView) findViewById(R.id.lv);
        adapter = new GoodsSpecAdapter(this);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsSpec gs = (GoodsSpec) parent.getAdapter().getItem(position);
                Intent i = new Intent();
                // Both the row with id "all" and a null item produce a null spec extra, and any
                // other row returns its GoodsSpec. RESULT_OK is set either way before the screen
                // closes.
                if (gs != null && "all".equals(gs.getSpValueId())) {
                    gs = null;
                    i.putExtra("spec", gs);
                } else {
                    i.putExtra("spec", gs);
                }
                setResult(RESULT_OK, i);
                finish();
            }
        });

        requestService();
    }

    class GoodsSpecVO extends ResultVo<GoodsSpec> {

    }

    private void requestService() {
        VolleyUtils.requestService(SystemConst.SPEC_VALUE_URL, URL.specValue(specId), new LoadingDialogResultListenerImpl(this, "正在加载规格数据") {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                GoodsSpecVO vo = GsonUtil.deser(result, GoodsSpecVO.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        // The "all" row is built locally and added first, so it is row 0 whenever
                        // the result is 1.
                        List<GoodsSpec> goodsSpecs = new ArrayList<>();
                        GoodsSpec gs = new GoodsSpec();
                        gs.setSpValueName("全部");
                        gs.setSpValueId("all");
                        goodsSpecs.add(gs);
                        // A null list from the server leaves only the "all" row.
                        if (vo.getList() != null) {
                            goodsSpecs.addAll(vo.getList());
                        }
                        // requestService runs only from initUI, so this fill happens once per
                        // screen.
                        adapter.addListData(goodsSpecs);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A failed result shows the server message and adds nothing. A null parse
                        // result shows nothing at all.
                        doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }
}
