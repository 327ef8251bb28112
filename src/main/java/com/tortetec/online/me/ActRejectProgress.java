/*
 * Shows the progress of a refund: initUI reads the "refundId" extra and requests its details, and
 * on success the first RejectDetails entry fills two message views and a list of log rows. The
 * request listener shows a loading dialog while the call runs. The inner adapter turns each
 * RejectLog into a row with time, operator and state text, and the holder keeps those three views
 * so refreshView can fill them. The result wrapper subclass exists so deserialization knows the
 * element type.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.RejectDetails;
import com.tortetec.entity.RejectLog;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ListViewInScrollView;

public class ActRejectProgress extends ActBase {

    private ListViewInScrollView lv;
    private TextView txtDesc;
    private TextView txtMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.reject_progress;
    }

    @Override
    protected void initUI() {
        super.initUI();
        lv = (ListViewInScrollView) findViewById(R.id.lv);
        txtDesc = (TextView) findViewById(R.id.txt_describe);
        txtMessage = (TextView) findViewById(R.id.txt_message);

        // If the intent has no "refundId" extra, null is passed on to the request.
        String refunId = getIntent().getStringExtra("refundId");
        getRejectDetails(refunId);
    }

    private void getRejectDetails(String refundId) {
        VolleyUtils.requestService(SystemConst.REJECT_DETAILS, URL.getRejectDetails(refundId), new LoadingDialogResultListenerImpl(ActRejectProgress.this, "正在加载数据") {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                RejectDetailsVo rejectDetailsVo = GsonUtil.deser(result, RejectDetailsVo.class);
                // Every guard must pass before any view changes: a parsed reply, result code 1, a
                // non-null and non-empty list, and a non-null first entry. Otherwise the screen
                // silently keeps its initial contents.
                if (rejectDetailsVo != null && rejectDetailsVo.getResult() == 1) {
                    if (rejectDetailsVo.getList() != null) {
                        if (rejectDetailsVo.getList().size() > 0) {
                            // Only the first entry is shown, and any further entries in the list
                            // are ignored.
                            RejectDetails rejectDetails = rejectDetailsVo.getList().get(0);
                            if (rejectDetails != null) {
                                // A new adapter is built on each successful load, so its rows
                                // never mix with those of an earlier load.
                                VerifyAdapter adapter = new VerifyAdapter(ActRejectProgress.this);
                                // The log list is added as returned, with no null check, so a null
                                // log list goes straight to the adapter.
                                adapter.addListData(rejectDetails.getReturnLogList());
                                lv.setAdapter(adapter);
                                // 设置退款说明给用户
                                txtDesc.setText(getUnNullString(rejectDetails.getBuyerMessage(), ""));
                                // 设置留言内容
                                txtMessage.setText(getUnNullString(rejectDetails.getSellerMessage(), ""));
                            }
                        }
                    }
                }
            }

            // Adds nothing to the base listener's error handling, so on failure the views keep
            // what they held.
            @Override
            public void onError() {
                super.onError();
            }

        });
    }

    class VerifyAdapter extends ViewHolderListAdapter<RejectLog, RejectLogHolder> {

        public VerifyAdapter(Context context) {
            super(context);
        }

        /**
         * Looks up the three row views and stores them in the holder, where refreshView reads them
         * back.
         */
        @Override
        protected void findView(View convertView, RejectLogHolder holder, RejectLog item) {
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_verifier = (TextView) convertView.findViewById(R.id.txt_verifier);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
        }

        @Override
        protected View getConvertView(RejectLog item,
                                      LayoutInflater mInflater, int position) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            return mInflater.inflate(R.layout.verify_progress_list_item, null);
        }

        @Override
        protected RejectLogHolder getHolder() {
            return new RejectLogHolder();
        }

        /**
         * Each field goes through getUnNullString with an empty-string default.
         */
        @Override
        protected void refreshView(int position, RejectLog item, View convertView,
                                   RejectLogHolder holder) {

            holder.txt_content.setText(getUnNullString(item.getStateInfo(), ""));
            holder.txt_time.setText(getUnNullString(item.getCreateTimeStr(), ""));
            holder.txt_verifier.setText(getUnNullString(item.getOperator(), ""));
        }

    }

    class RejectLogHolder {
        public TextView txt_time;
        public TextView txt_verifier;
        public TextView txt_content;
    }

    /**
     * Concrete subclass that fixes ResultVo's type argument as RejectDetails, so GsonUtil.deser
     * can be given a plain class and still build a typed list.
     */
    class RejectDetailsVo extends ResultVo<RejectDetails> {

    }


}
