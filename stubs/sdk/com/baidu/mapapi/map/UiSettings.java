// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.UiSettings.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
