/*
 * Shows the payment serial number and amount for the order code passed under the "orderCode"
 * extra. The data is loaded once in initUI through the GET_ORDER_PAY request. The title bar's
 * right button closes the screen. Only the first entry of a result with code 1 and a non-empty
 * list is shown; any other response shows a failure toast.
 */
package com.tortetec.online.shopcar;

import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

public class ActPaySuccess extends ActBase {

    private String orderCode;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_success;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
        mTitleBar.mGetBtnRight().setText("完成");
        mTitleBar.mGetBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActPaySuccess.this.finish();
            }
        });
        orderCode = getIntent().getStringExtra("orderCode");
        VolleyUtils.requestService(SystemConst.GET_ORDER_PAY, URL.getOrderPay(orderCode)
                , new LoadingDialogResultListenerImpl(ActPaySuccess.this, "请稍后") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                OrderPayResult result = GsonUtil.deser(response, OrderPayResult.class);
                if (result != null
                        && result.getResult() == 1
                        && result.getList() != null
                        && result.getList().size() > 0) {
                    OrderPayVO vo = result.getList().get(0);
                    // These views are looked up when the response arrives rather than in initUI.
                    TextView txt_paySn = (TextView) findViewById(R.id.txt_paySn);
                    txt_paySn.setText(vo.paySn);
                    TextView txt_payAmount = (TextView) findViewById(R.id.txt_payAmount);
                    // The yuan sign is appended to the amount string, so "12.50" is shown as
                    // "12.50元".
                    txt_payAmount.setText(String.format("%s元", vo.payAmount));
                } else {
                    doToast("信息获取失败");
                }
            }
        });

    }

    class OrderPayResult extends ResultVo<OrderPayVO> {
    }

    /**
     * The field names must match the JSON keys paySn and payAmount for Gson to fill them.
     */
    class OrderPayVO {
        public String paySn;
        public String payAmount;
    }
}
