// Stand-in for Bugly's com.tencent.bugly.beta.Beta. There is no upgrade service here, so no update is
// ever known: a manual, non-silent check says so in a toast.
package com.tencent.bugly.beta;

import android.app.ActivityThread;
import android.widget.Toast;

public class Beta {

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (isManual && !isSilence) {
            Toast.makeText(ActivityThread.currentApplication(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
