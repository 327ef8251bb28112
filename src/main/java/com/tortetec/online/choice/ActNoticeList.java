/*
 * Loads notices from the server page by page into a pull-to-refresh list, and a tapped row opens
 * ActNoticeDetails with that row's notice. The activity is its own refresh listener, and both
 * directions call requestService, which fetches the page in currentPage. That field is state
 * shared by the refresh handlers and the success callback: pull-down resets it to 1 so the list is
 * cleared, each non-empty page advances it, and an empty page turns pull-up loading off until the
 * next pull-down. The first load is requested from initUI through doPullRefreshing.
 */
package com.tortetec.online.choice;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.ChannelChildNotice;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息列表
 *
 */
public class ActNoticeList extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

    private PullToRefreshListView mPullListView;
    /**
     * The next page to fetch, counting from 1. For example, after pages 1 and 2 have loaded, it
     * holds 3.
     */
    private int currentPage = 1;
    private ListView lv;
    private MsgListAdapter adapter;
    private TextView txtNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up loading and scroll loading are both switched on, and this activity receives both
        // refresh directions.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(this);
        // The list and the no-data label are looked up inside the refreshable view, not the
        // activity's root view.
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new MsgListAdapter(this);
        lv.setAdapter(adapter);
        // Requests the first load once the views and the adapter are wired.
        mPullListView.doPullRefreshing(true, 500L);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Resetting to page 1 here makes the success handler clear the old list before adding
        // fresh items; paging up is offered again.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // No reset here, because currentPage already points one past the last page that loaded.
        requestService();
    }

    public void requestService(){
        // The URL reads currentPage when the call is made, so the page is fixed at send time.
        VolleyUtils.requestService(SystemConst.GET_NOTICE_LIST, URL.getNoticeList(currentPage), new ResultListenerImpl(this){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (mPullListView != null) {
                    // Both completion calls run whatever the direction, so whichever indicator is
                    // showing stops.
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
                ChannelNoticeVo channelNoticeVo = GsonUtil.deser(response,ChannelNoticeVo.class);
                // The clear happens before the result code is checked, so a failed result for page
                // 1 leaves an empty list.
                if (currentPage == 1) {
                    adapter.clearListData();
                    adapter.notifyDataSetChanged();
                }
                if (channelNoticeVo.getResult() == 1) {
                    if (channelNoticeVo.getList() != null && channelNoticeVo.getList().size() > 0) {
                        adapter.addListData(channelNoticeVo.getList());
                        adapter.notifyDataSetChanged();
                        // The page only advances after a non-empty page. For example, page 1 with
                        // 10 rows moves currentPage to 2, and the next pull-up asks for page 2.
                        currentPage++;
                        if (adapter.getListData().size()>0){
                            // Rows were just added, so the no-data label is hidden.
                            txtNoData.setVisibility(View.GONE);
                        }else{
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty page ends paging by disabling pull-up loading until the next
                        // pull-down.
                        mPullListView.setPullLoadEnabled(false);
                    }
                } else {
                    // On a non-success result the page is not advanced, so the next pull-up asks
                    // for the same page again.
                    UIUtil.doToast(channelNoticeVo.getMsg());
                }
            }

            @Override
            public void onError() {
                // Stops both indicators without touching currentPage, so a retry fetches the same
                // page.
                super.onError();
                if (mPullListView != null) {
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }
            }
        });
    }

    /**
     * 消息列表Adapter
     */
    private class MsgListAdapter extends ViewHolderListAdapter<ChannelChildNotice, ChannelNoticeHolder> {
        /**
         * Kept so that a row tap can start the detail activity.
         */
        private Activity context;

        public MsgListAdapter(Activity context) {
            super(context);
            this.context = context;
        }

        /**
         * The click listener reads holder.item when the row is tapped, not the item passed here.
         * It therefore opens the notice that refreshView bound to this holder most recently.
         */
        @Override
        protected void findView(View convertView,
                                final ChannelNoticeHolder holder, final ChannelChildNotice item) {
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_createName = (TextView) convertView.findViewById(R.id.tv_createName);
            holder.list_item = (RelativeLayout) convertView.findViewById(R.id.list_item);
            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActNoticeDetails.class);
                    intent.putExtra("NoticeItem",holder.item);
                    context.startActivity(intent);
                }
            });

        }


        @Override
        protected View getConvertView(ChannelChildNotice item,
                                      LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.msg_list_item, null);
        }

        @Override
        protected ChannelNoticeHolder getHolder() {
            return new ChannelNoticeHolder();
        }

        @Override
        protected void refreshView(int position, ChannelChildNotice item,
                                   View convertView, ChannelNoticeHolder holder) {
            holder.tv_title.setText(getUnNullString(item.getChannelNotice().getNoticeTitle(),""));
            holder.tv_time.setText(getUnNullString(item.getChannelNotice().getCreateTimeStr(),""));
            holder.tv_content.setText(getUnNullString(item.getChannelNotice().getContent(),""));
            // Keeps the tap target in step with the row's text, which matters once views are
            // reused for other positions.
            holder.item = item;
            // Without a store the creator name is left empty.
            if (item.getChannelNotice().getStore()!=null){
                holder.tv_createName.setText(getUnNullString(item.getChannelNotice().getStore().getStoreName(),""));
            } else {
                // Cleared explicitly so that a reused row does not keep an earlier notice's store
                // name.
                holder.tv_createName.setText("");
            }
        }
    }

    /**
     * Description: 消息列表Holder
     */
    class ChannelNoticeHolder {
        public TextView tv_title,tv_time,tv_content,tv_createName;
        public RelativeLayout list_item;
        /** The notice the row shows now, which a tap opens. */
        public ChannelChildNotice item;
    }


    /**
     * A concrete subclass so that GsonUtil.deser gets a class whose generic superclass fixes the
     * list element type to ChannelChildNotice.
     */
    class ChannelNoticeVo extends ResultVo<ChannelChildNotice> {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActNoticeList");
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("ActNoticeList");
    }
}
