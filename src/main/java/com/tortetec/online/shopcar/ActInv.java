/*
 * Edits the invoice choice. A radio pair selects invoice content code "1" or "2", and a text field
 * holds the title; both are prefilled from an Inv passed under the "inv" extra. Tapping OK
 * validates the input and saves it through the ADD_INVOICE request. When the server answers with
 * result 1 and at least one Inv, the screen returns the first Inv under the "item" extra with
 * RESULT_OK and closes.
 */
package com.tortetec.online.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Inv;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

public class ActInv extends ActBase {

    private RadioButton rb_un;
    private RadioButton rb;
    private EditText etxt;
    private Button btn_ok;
    private Inv inv;

    @Override
    protected int getLayoutId() {
        return R.layout.inv;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        inv = (Inv) getIntent().getSerializableExtra("inv");
        rb_un = (RadioButton) findViewById(R.id.rb_un);
        rb = (RadioButton) findViewById(R.id.rb);
        etxt = (EditText) findViewById(R.id.etxt);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOK();
            }
        });
        // Without an incoming Inv neither radio button is checked, and doOK then treats that state
        // as content "1".
        if (inv != null) {
            etxt.setText(inv.getInvTitle());
            // Any content other than "2", including null, checks rb_un.
            if ("2".equals(inv.getInvContent())) {
                rb.setChecked(true);
            } else {
                rb_un.setChecked(true);
            }
        }
    }

    private void doOK() {
        // The title is trimmed, so input made only of spaces counts as empty.
        String title = etxt.getText().toString().trim();
        String invContent = "1";
        if (rb.isChecked()) {
            invContent = "2";
        }
        // A title is required only for content "2"; with content "1" an empty title is sent as it
        // is. Example: rb checked with the title "  " gives the toast and sends no request.
        if (TextUtils.isEmpty(title) && "2".equals(invContent)) {
            doToast("请填写发票抬头");
            return;
        }
        VolleyUtils.requestService(SystemConst.ADD_INVOICE,
                URL.getSaveInv(invContent, title), new LoadingDialogResultListenerImpl(ActInv.this, "请稍后") {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        InvResult result = GsonUtil.deser(response, InvResult.class);
                        // With a result code other than 1, or an empty list, the screen stays open
                        // and this code shows no message.
                        if (result == null) {
                            doToast("服务器错误");
                        } else if (result != null
                                && result.getResult() == 1
                                && result.getList() != null
                                && result.getList().size() > 0) {
                            Inv item = result.getList().get(0);
                            Intent intent = new Intent();
                            intent.putExtra("item", item);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * The concrete subclass tells Gson that the list elements are Inv.
     */
    class InvResult extends ResultVo<Inv> {
    }
}
