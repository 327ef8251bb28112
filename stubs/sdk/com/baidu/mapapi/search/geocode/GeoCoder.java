// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder. There is no geocoding
// service here: a reverse geocode answers (on the main thread) with the address a test has set with
// setTestAddress, whatever the point; while none is set the lookup fails, as the SDK's does for a point
// with no address: the answer has no address and no address detail.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private static String address, province, city, district;
    private OnGetGeoCoderResultListener listener;

    /** For tests: the address every reverse geocode gives; a null address makes every lookup fail. */
    public static void setTestAddress(String address, String province, String city, String district) {
        GeoCoder.address = address;
        GeoCoder.province = province;
        GeoCoder.city = city;
        GeoCoder.district = district;
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult.AddressComponent detail = null;
        if (address != null) {
            detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = province;
            detail.city = city;
            detail.district = district;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, detail);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
