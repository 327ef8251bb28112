// Stand-in for the ZXing wrapper's scan screen. There is no camera here: it answers at once with the
// text a test has set with setScanText (extra "result", RESULT_OK), or RESULT_CANCELED when none is set.
package com.nightfarmer.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScanActivity extends Activity {
    private static String scanText;

    /** For tests: the text the next scans read; null makes them cancel. */
    public static void setScanText(String text) {
        scanText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (scanText == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", scanText));
        }
        finish();
    }
}
