// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption: the settings of a
// LocationClient. The stand-in's fixes do not depend on them, so they are not kept.
package com.baidu.location;

public class LocationClientOption {

    /** e.g. "bd09ll", "gcj02". */
    public void setCoorType(String coorType) {
    }
}
