/*
 * Shows one notice that arrives in the launching intent under the key "NoticeItem", filling its
 * title, content, store name and creation time into four text views. If the notice is unread
 * (isread equals 0), it then asks the server to mark it read and toasts what the server answers.
 * Page start and end are reported to the analytics agent on resume and pause.
 */
package com.tortetec.online.choice;

import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.ChannelChildNotice;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.umeng.analytics.MobclickAgent;

public class ActNoticeDetails extends ActBase{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_details;
    }


    @Override
    protected void initUI() {
        super.initUI();
        // The extra must be a serializable ChannelChildNotice; ActNoticeList puts the row's
        // holder.item here when a row is tapped.
        final ChannelChildNotice item = (ChannelChildNotice) getIntent().getSerializableExtra("NoticeItem");

        TextView tv_msg_title = (TextView) findViewById(R.id.tv_msg_title);
        TextView tv_msg_content = (TextView) findViewById(R.id.tv_msg_content);
        TextView tv_createName = (TextView) findViewById(R.id.tv_createName);
        TextView tv_msg_time = (TextView) findViewById(R.id.tv_msg_time);

        tv_msg_title.setText(getUnNullString(item.getChannelNotice().getNoticeTitle(),""));
        tv_msg_content.setText(getUnNullString(item.getChannelNotice().getContent(),""));
        // A notice without a store leaves the creator view with its layout text.
        if (item.getChannelNotice().getStore()!=null){
            tv_createName.setText(getUnNullString(item.getChannelNotice().getStore().getStoreName(),""));
        }
        tv_msg_time.setText(getUnNullString(item.getChannelNotice().getCreateTimeStr(),""));


        //修改阅读状态
        if (item!=null&&item.getIsread().intValue()==0){
            // The numeric id becomes a string by concatenation with an empty string.
            requestService(""+item.getId());
        }
    }

    /**
     * 修改阅读状态
     */
    public void requestService(String id){
        // The request is tagged with SystemConst.UPDATE_NOTICE_STATE, and its URL is built from
        // the notice id.
        VolleyUtils.requestService(SystemConst.UPDATE_NOTICE_STATE, URL.updateNoticeState(id), new ResultListenerImpl(this){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ResultVo<?> resultVo = GsonUtil.deser(response,ResultVo.class);
                // A result of 1 counts as success and toasts a fixed message, and any other result
                // toasts the server's message. A response that parses to null shows nothing.
                if (resultVo!=null) {
                    if (resultVo.getResult() == 1) {
                        ActBase.doToast("更新阅读状态成功");
                    } else {
                        ActBase.doToast(resultVo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name goes to onPageStart here and to onPageEnd in onPause, so analytics
        // can time the visible span.
        MobclickAgent.onPageStart("ActNoticeDetails");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActNoticeDetails");
    }
}
