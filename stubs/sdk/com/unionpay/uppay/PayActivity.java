// Stand-in for the UnionPay plugin's pay screen com.unionpay.uppay.PayActivity. It takes no payment:
// it answers at once with "pay_result" = "cancel", unless a test has set "success" or "fail" with
// setPayResult.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static String payResult = "cancel";

    /** For tests: the answer of the next payments ("success", "fail"); null gives "cancel" again. */
    public static void setPayResult(String result) {
        payResult = result == null ? "cancel" : result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
