// Stand-in for the ZXing wrapper's com.nightfarmer.zxing.ScanHelper: starts the scan screen for a
// result and reads the scanned text back.
package com.nightfarmer.zxing;

import android.app.Activity;
import android.content.Intent;

public class ScanHelper {
    public static final int REQUEST_CODE = 10086;

    public static void capture(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), REQUEST_CODE);
    }

    /** The scanned text, or null when this is not a scan result or nothing was scanned. */
    public static String handlerData(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra("result");
    }
}
