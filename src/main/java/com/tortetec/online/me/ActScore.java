/*
 * Shows the user's points per store in a pull-to-refresh list. onResume asks for a pull refresh,
 * and the pull-down callback resets currentPage to 1 and requests the score list. The reply either
 * replaces the adapter's contents or shows the no-data text. Both request callbacks end the pull
 * refresh, so the indicator stops whether the call succeeds or fails. Umeng page tracking starts
 * in onResume and ends in onPause under the same page name.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Score;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的積分
 */
public class ActScore extends ActBase implements  PullToRefreshBase.OnRefreshListener<View> {
    private ScoreListAdapter adapter;
    /**
     * Set to 1 on pull-down and raised after each non-empty reply. The request URL does not
     * include it, so it only decides whether the adapter is cleared first.
     */
    private int currentPage = 1;
    private ListView lv;
    private TextView txtNoData;
    private PullToRefreshListView mPullListView;

    @Override
    protected int getLayoutId() {
        return R.layout.classify_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleBar.mSetTitle( "我的积分");

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // 禁用上拉加载
        mPullListView.setPullLoadEnabled(false);
        // 禁用滚动加载
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);

        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

        adapter = new ScoreListAdapter(this);
        lv.setAdapter(adapter);
        // The item click listener is empty, so tapping a row does nothing.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
            }

        });
    }


    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<View> refreshView) {
        currentPage = 1;
        requestService();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Unlike pull-down, this does not reset currentPage. Pull and scroll loading are both
        // disabled in initUI.
        requestService();

    }


    private void requestService() {
        VolleyUtils.requestService(SystemConst.MY_SCORE, URL.getScore(), new ResultListenerImpl(ActScore.this) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The refresh is closed before parsing, so the indicator stops even when the reply
                // can't be parsed.
                if (mPullListView != null) {
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }
                ScoretVo scretVo = GsonUtil.deser(result, ScoretVo.class);
                if (scretVo == null) {
                    ActBase.doToast(R.string.msg_wso_error);
                } else {
                    if (scretVo.getResult() == 1) {
                        // On the first page the adapter is emptied and set again, which clears old
                        // rows even if the new list turns out empty.
                        if (currentPage == 1) {
                            adapter.clearListData();
                            lv.setAdapter(adapter);
                        }
                        if (scretVo.getList() != null && scretVo.getList().size() > 0) {
                            txtNoData.setVisibility(View.GONE);
                            // Cleared again here, so each reply replaces the rows instead of
                            // appending. With currentPage at 2 or more, only this clear runs.
                            adapter.clearListData();
                            adapter.addListData(scretVo.getList());
                            adapter.notifyDataSetChanged();
                            currentPage++;
                        } else {
                            // An empty or missing list shows the no-data text. On the first page
                            // the rows were already cleared above, but on later pages the old rows
                            // stay.
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ActBase.doToast(scretVo.getMsg());
                    }


                }
            }

            @Override
            public void onError() {
                super.onError();
                if (mPullListView != null) {
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }
            }

        });
    }


    private class ScoreListAdapter extends ViewHolderListAdapter<Score, ScoreListAdapter.ViewHolder> {


        public ScoreListAdapter(Context context) {
            super(context);
        }

        // 对应于layout.xml中的控件的id class组织
        public class ViewHolder {

            public ImageView com_logo;
            public TextView txtStoreName;
            public TextView txtScore;
            public LinearLayout layoutItem;

        }

        @Override
        protected void findView(View convertView, ViewHolder holder, Score item) {
            holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.com_logo = (ImageView) convertView.findViewById(R.id.com_logo);
            holder.txtStoreName = (TextView) convertView.findViewById(R.id.txt_store_name);
            holder.txtScore = (TextView) convertView.findViewById(R.id.txt_score);
        }

        @Override
        protected View getConvertView(Score item, LayoutInflater mInflater,
                                      int position) {
            return mInflater.inflate(R.layout.score_list_item, null);
        }

        @Override
        protected ViewHolder getHolder() {
            return new ViewHolder();
        }

        @Override
        protected void refreshView(int position, final Score item, View convertView,
                                   ScoreListAdapter.ViewHolder holder) {

            // The image URL is the base address plus the item's path, and the display options with
            // img_default are built again for every row.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getImageUrl(), holder.com_logo,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

            holder.txtStoreName.setText(getUnNullString(item.getStoreName(), ""));
            // The score is shown as a number followed by 分, so a score of 120 shows as 120分.
            holder.txtScore.setText(item.getScore()+"分");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActScore");
        // Asks the list to start a pull refresh on every resume, the first included. initUI makes
        // no request of its own.
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActScore");
    }


    /**
     * Fixes ResultVo's type argument as Score, so the reply parses into a typed list.
     */
    class ScoretVo extends ResultVo<Score> {

    }

}
