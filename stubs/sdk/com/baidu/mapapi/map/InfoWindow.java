// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.InfoWindow: a view shown over a map point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;

    /**
     * The position and yOffset are ignored here; the SDK draws the view at that point, shifted by
     * yOffset.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
    }
}
