/*
 * Shows one refund's details. The refund id arrives as the "refundId" intent extra, initUI binds
 * the views and fetches the record, and the success callback fills the text views from the first
 * entry of the response list. The content layout stays hidden until such an entry is present. A
 * failed, empty or unsuccessful response therefore leaves the screen blank, and this class shows
 * no message for it.
 */
package com.tortetec.online.me;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.RejectDetails;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.TextUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 退款详情
 *
 */
public class ActRejectDetails extends ActBase {

    private LinearLayout layout;
    private TextView txtPrice, txtPayPrice, txtStatus, txtStatus1;
    private TextView txtCha, txtTime;
    @Override
    protected int getLayoutId() {
        return R.layout.reject_details;
    }

    @Override
    protected void initUI() {
        super.initUI();
        layout = (LinearLayout) findViewById(R.id.layout);
        // Hidden here and shown only inside onSuccess once a non-null first entry exists, so
        // half-filled labels are never visible.
        layout.setVisibility(View.GONE);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtPayPrice = (TextView) findViewById(R.id.txt_pay_price);
        txtStatus = (TextView) findViewById(R.id.txt_status);
        txtStatus1 = (TextView) findViewById(R.id.txt_status1);
        txtCha = (TextView) findViewById(R.id.txt_chae);
        txtTime = (TextView) findViewById(R.id.txt_time);
        // The list screen passes this id under the same "refundId" key; a missing extra yields
        // null, which is passed on to the URL builder as is.
        String refunId = getIntent().getStringExtra("refundId");
        getRejectDetails(refunId);
    }


    //退款详情
    private void getRejectDetails(String refundId) {
        VolleyUtils.requestService(SystemConst.REJECT_DETAILS,URL.getRejectDetails(refundId),
                new LoadingDialogResultListenerImpl(ActRejectDetails.this,"正在加载数据") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A null deserialization result, a result code other than 1, or an empty list all
                // fall through without changing any view.
                RejectDetailsVo vo = GsonUtil.deser(response, RejectDetailsVo.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            // Only the first entry is read; any further entries in the list are
                            // ignored.
                            RejectDetails details = vo.getList().get(0);
                            if (details != null) {
                                layout.setVisibility(View.VISIBLE);
                                SpannableStringBuilder strBuilder = new SpannableStringBuilder();
                                strBuilder.append("退款金额：");
                                // The amount is wrapped in brackets with a currency sign and
                                // coloured red. A null amount becomes an empty string, giving a
                                // red "【￥】".
                                strBuilder.append(TextUtil.getSpannableString("【￥" + getUnNullString(details.getRefundAmount(), "") + "】", Color.RED));
                                txtPrice.setText(strBuilder);
                                txtPayPrice.setText(String.format("付款支付实物：%s", getUnNullString(details.getRefundAmount(), "")));
                                txtTime.setText(String.format("退款申请时间：%s", getUnNullString(details.getCreateTimeStr(), "")));
                                // The difference reason is fixed text meaning "other" and is not
                                // read from the record.
                                txtCha.setText("差额原因：其他");
                                // Refund state 3 takes priority, and the seller state is checked
                                // only when the refund is in some other state; any seller state
                                // other than 2 shows in progress. For example, refund state 3 with
                                // seller state 2 still shows completed.
                                if (details.getRefundState() == 3) {
                                    txtStatus.setText("已完成");
                                    txtStatus1.setText("退款状态：已完成");
                                } else {
                                    if (details.getSellerState() == 2) {
                                        txtStatus.setText("商家同意退货");
                                        txtStatus1.setText("退款状态：商家同意退货");
                                    }else {
                                        txtStatus.setText("进行中");
                                        txtStatus1.setText("退款状态：进行中");
                                    }
                                }

                            }
                        }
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
     * Binds the generic result wrapper to RejectDetails so GsonUtil.deser has a concrete class to
     * fill.
     */
    class RejectDetailsVo extends ResultVo<RejectDetails>{

    }
}
