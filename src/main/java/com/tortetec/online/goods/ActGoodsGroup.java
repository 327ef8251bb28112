/*
 * Shows goods groups in a vertical RecyclerView. initUI sets a LinearLayoutManager and then
 * requests the groups, passing the fixed argument "210". A successful response with a non-empty
 * list builds a GoodsGroupAdapter over that list and attaches it. An empty list leaves the view
 * without an adapter, and a result other than 1 shows the server message.
 */
package com.tortetec.online.goods;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.GoodsGruops;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 *  商品分组
 */
public class ActGoodsGroup extends ActBase {

    /**
     * Stays null until a response with a non-empty list arrives.
     */
    private GoodsGroupAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_goods_groups;
    }

    @Override
    protected void initUI() {
        super.initUI();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        requestService();
    }


    private void requestService(){
        VolleyUtils.requestService(SystemConst.GET_GOODS_GROUP, URL.getGoodsGroup("210"), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                GoodsGruopsVo vo = GsonUtil.deser(jsonString, GoodsGruopsVo.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        if(vo.getList()!=null && vo.getList().size()>0){
                            // Each successful response builds a new adapter over the returned list
                            // instead of updating an existing one.
                            adapter = new GoodsGroupAdapter(ActGoodsGroup.this,vo.getList());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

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
     * Gives GsonUtil a concrete type whose list holds GoodsGruops entries.
     */
    @SuppressWarnings("serial")
    class GoodsGruopsVo extends ResultVo<GoodsGruops> {}
}
