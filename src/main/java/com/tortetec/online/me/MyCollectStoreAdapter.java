/*
 * Binds each collected-store record to a list row that shows the store's logo, name, goods count,
 * collect count and collect time, with a button that opens that store's detail screen. findView
 * caches the row's widgets in a MyCollectStoreHolder. refreshView then reads those cached widgets,
 * so findView must have filled a holder before refreshView uses it. The PullToRefreshListView
 * passed in is kept so that a finished cancel request can reload the list through it.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsCollect;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.App;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.store.ActStoreDetailsNew;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.DateUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
 * 收藏店铺列表适配器
 */
@SuppressWarnings("rawtypes")
public class MyCollectStoreAdapter extends
		ViewHolderListAdapter<GoodsCollect, MyCollectStoreHolder> {

	/**
	 * Starts the store detail screen and owns the loading dialog shown during network requests.
	 */
	private Context context;
    /**
     * May be null, in which case the list is not reloaded after a cancel request.
     */
    private PullToRefreshListView mPullListView;
	public MyCollectStoreAdapter(Context context, PullToRefreshListView mPullListView) {
		super(context);
		this.context = context;
        this.mPullListView = mPullListView;
	}

	@Override
	protected void findView(View convertView, MyCollectStoreHolder holder,
							GoodsCollect item) {
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.txtName = (TextView) convertView.findViewById(R.id.txt_store_name);

		holder.txtGoodsCount = (TextView) convertView
				.findViewById(R.id.txt_goods_count);
		holder.txtCollectCount = (TextView) convertView
				.findViewById(R.id.txt_collect_count);
		
		holder.txtTime = (TextView) convertView
				.findViewById(R.id.txt_collect_time);
		holder.btnEnterStore = (Button) convertView
				.findViewById(R.id.btn_enter_shop);
	}

	@Override
	protected View getConvertView(GoodsCollect item, LayoutInflater mInflater,
			int position) {
		// Inflated with a null parent, so the layout params on the row's root in the XML are not
		// resolved against the list.
		return mInflater.inflate(R.layout.mycollect_store_list_item, null);
	}

	@Override
	protected MyCollectStoreHolder getHolder() {
		return new MyCollectStoreHolder();
	}

	/**
	 * Every value here is read through item.getStore(), so each GoodsCollect must carry a non-null
	 * store. The logo URL is SystemConst.DEFAULT_IMAGE_URL with the store's logo path appended,
	 * and img_default is the image-loader option used for the row.
	 */
	@Override
	protected void refreshView(int position, final GoodsCollect item, View convertView,
			MyCollectStoreHolder holder) {
		// 加载图片
        ImageLoader.getInstance().displayImage(
                SystemConst.DEFAULT_IMAGE_URL
                        + item.getStore().getStoreLogo(),
                holder.iv,
                ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.txtName.setText(getUnNullString(item.getStore().getStoreName(), ""));
		holder.txtGoodsCount.setText("商品数：" + getUnNullString(item.getStore().getStoreGoodsCount(), "0"));
		holder.txtCollectCount.setText("收藏数：" + getUnNullString(item.getStore().getStoreCollect(), "0"));
		// The collect time arrives as a long and is turned into a date string by DateUtil before
		// it is shown.
		holder.txtTime.setText("收藏时间：" + getUnNullString(DateUtil.getDateFromLong(item.getFavTime()), ""));

		// A new listener is set on every refresh and replaces the one from the row's previous
		// item, so a reused row opens the store it currently shows.
		holder.btnEnterStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActStoreDetailsNew.class);
				// The store id travels under the "storeId" extra.
				intent.putExtra("storeId", item.getStore().getStoreId());
				context.startActivity(intent);
			}
		});
	}

    /**
     * Sends a store-collect request for the given id on behalf of the logged-in member.
     * getLoginUser() is dereferenced directly, so a user must be logged in.
     */
    private void cancelCollect(String goodsId){
        VolleyUtils.requestService(SystemConst.STORE_COLLECT,
                URL.getStoreCollect("1", goodsId, App.getInstance().getLoginUser().getMemberId()
                        , "", 1), new LoadingDialogResultListenerImpl(context, "正在提交请求") {
            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onSuccess(String response) {
                // On a parsed response the server's message is toasted and the list is pulled to
                // refresh after 500 ms so the rows reflect the change. An unparsable response
                // produces neither.
                super.onSuccess(response);
                ResultVo vo = GsonUtil.deser(response,
                        ResultVo.class);
                if (vo != null) {
                    UIUtil.doToast(vo.getMsg());
                    if (mPullListView != null){
                        mPullListView.doPullRefreshing(true, 500);
                    }

                }
            }
        });
    }

}
