// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. It takes no payment: pay answers
// resultStatus 6001 (cancelled by the user) unless a test has set another with setResultStatus
// (9000 paid). The answer has the SDK's form: resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    /** For tests: the resultStatus of the next payments ("9000" paid); null gives "6001" again. */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? "6001" : status;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's call, so run it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        boolean paid = "9000".equals(resultStatus);
        return "resultStatus={" + resultStatus + "};memo={" + (paid ? "" : "用户取消") + "};result={"
                + (paid ? orderInfo : "") + "}";
    }
}
