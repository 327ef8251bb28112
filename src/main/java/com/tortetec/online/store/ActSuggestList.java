/*
 * Shows a paged list of suggestions for the store whose id arrives in the "storeId" extra.
 * Pull-down resets currentPage to 1 and pull-up asks for the next page; requestService appends the
 * page, advances the counter and turns pull-up loading off once a page comes back short. The right
 * title button opens ActMsgFeedBack with request code 1001, and an OK result refreshes the list.
 * Tapping a row needs four runtime permissions and a working camera before MessageListActivity
 * opens; if permissions are missing they are requested with code 1002, and
 * onRequestPermissionsResult finishes the tap using the saved suggest field.
 */
package com.tortetec.online.store;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Suggest;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.online.me.ActMsgFeedBack;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.MyCustomTitleBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 投诉建议列表
 *
 */
public class ActSuggestList extends ActBase {

    private PullToRefreshListView mPullListView;
    private TextView txtNoData;
    private ActSuggestAdapter adapter;
    private ListView lv;
    /**
     * The page counter starts at 1 and only goes up after a successful, non-empty page, so it
     * always names the next page to fetch.
     */
    private int currentPage = 1;
    private String storeId;
    /**
     * Holds the tapped row across the permission request so onRequestPermissionsResult can still
     * open it.
     */
    private Suggest suggest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        storeId = getIntent().getStringExtra("storeId");
        MyCustomTitleBar titleBar = (MyCustomTitleBar) findViewById(R.id.title_suggest_list);

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_suggest);

        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(
                R.id.tv_nodata);

        mPullListView.doPullRefreshing(true, 500);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<View> refreshView) {
                        // 下拉刷新
                        currentPage = 1;
                        // Pull-up loading is turned back on here because an earlier short page may
                        // have turned it off.
                        mPullListView.setPullLoadEnabled(true);
                        requestService();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<View> refreshView) {
                        // Uses currentPage as the last success left it, which is one past the most
                        // recently loaded page.
                        requestService();
                    }
                });

        titleBar.mGetBtnRight().setText("新增");
        titleBar.mGetBtnRight().setVisibility(View.VISIBLE);
        titleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActSuggestList.this.finish();
            }
        });
        titleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 is the one onActivityResult checks before triggering a
                // refresh.
                transfer(ActMsgFeedBack.class, 1001,
                        storeId, "storeId");
            }
        });

        adapter = new ActSuggestAdapter(this);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                suggest = (Suggest) parent.getAdapter().getItem(position);
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA};
                // All four permissions must already be granted. If any one is missing, all four
                // are requested together under code 1002.
                if (ContextCompat.checkSelfPermission(ActSuggestList.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ActSuggestList.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ActSuggestList.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ActSuggestList.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    // The camera probe runs only on this path. The permission-callback path opens
                    // MessageListActivity without it.
                    if (!isCamera()) {
                        Toast.makeText(ActSuggestList.this, "相机权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                    } else {
                        if (suggest != null) {
                            transfer(MessageListActivity.class, suggest,
                                    "suggest");
                        } else {
                            doToast("信息错误");
                        }
                    }
                } else {
                    ActivityCompat.requestPermissions(ActSuggestList.this, perms, 1002);
                }
            }
        });
    }

    /**
     * Opens the default camera, reads its parameters and writes them back. Any exception in these
     * steps reports false, and success reports true.
     */
    private boolean isCamera() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // Releases the camera whenever open succeeded, so the probe does not keep the device busy.
        // A release failure is logged and the flag is returned unchanged.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * Requests the page given by currentPage for storeId, then merges the reply into the adapter
     * according to the page and the result code.
     */
    private void requestService() {
        VolleyUtils.requestService(SystemConst.GET_SUGGEST_LIST, URL
                        .getSuggestList(storeId, currentPage),
                new ResultListenerImpl(this) {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }

                        SuggestVo vo = GsonUtil.deser(response, SuggestVo.class);

                        // An unparsable reply shows a generic error and leaves the rows, page
                        // counter and pull-up state unchanged.
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);

                            return;
                        }

                        if (vo.getResult() == 1) {
                            // Page 1 clears the old rows before appending, so a pull-down replaces
                            // the list instead of extending it.
                            if (currentPage == 1) {
                                adapter.clearListData();
                            }

                            if (vo.getList() != null && vo.getList().size() > 0) {
                                adapter.addListData(vo.getList());

                                currentPage++;
                                // A page shorter than PAGE_SIZE is treated as the last one. For
                                // example, with PAGE_SIZE at 10, seven rows move currentPage from
                                // 1 to 2 and turn pull-up off, while ten rows keep it on.
                                if (vo.getList().size() < SystemConst.PAGE_SIZE) {
                                    mPullListView
                                            .setPullLoadEnabled(false);

                                } else {
                                    mPullListView
                                            .setPullLoadEnabled(true);
                                }

                            } else {
                                // An empty page leaves currentPage where it was and stops further
                                // pull-up loads.
                                mPullListView
                                        .setPullLoadEnabled(false);
                            }
                            // The no-data text depends on the total rows held, not on this page,
                            // so an empty later page still hides it.
                            if (adapter.getListData().size() > 0) {
                                txtNoData.setVisibility(View.GONE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // Any result other than 1 shows the server's message and leaves the
                            // list and page counter untouched.
                            doToast(vo.getMsg());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // A successful return from the add-feedback screen starts a refresh, so the new
                // entry appears in the list.
                mPullListView.doPullRefreshing(true, 500);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page under the name given here.
        MobclickAgent.onPageEnd("ActsuggestList");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            // Counts only granted results. For example, three grants out of four, or an empty
            // array from a cancelled dialog, fall short of 4 and show the failure toast.
            int agreeSize = 0;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    agreeSize = agreeSize + 1;
                }
            }

            if (agreeSize == 4) {
                if (suggest != null) {
                    transfer(MessageListActivity.class, suggest,
                            "suggest");
                } else {
                    doToast("信息错误");
                }
            } else {
                Toast.makeText(this, "权限请求失败，请检查是否允许相机、存储、录音权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
