// Stand-in for the AMap Location SDK's com.amap.api.location.AMapLocationClient. There is no
// positioning here: startLocation hands the listener (on the main thread) the fix, with its address,
// that a test has set with setTestLocation; while none is set nothing is delivered.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static AMapLocation testLocation;
    private AMapLocationListener listener;

    /** For tests: the device position and its address; null stops deliveries. */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Delivers once per start; AMap's client repeats unless set to locate once.
     */
    public void startLocation() {
        final AMapLocation location = testLocation;
        if (location == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
