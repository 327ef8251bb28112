/*
 * Callback through which an AMapLocation result is delivered.
 */
package com.tortetec.util;

import com.amap.api.location.AMapLocation;

public interface LocationCallback {
    public void onLocation(AMapLocation loc);
}
