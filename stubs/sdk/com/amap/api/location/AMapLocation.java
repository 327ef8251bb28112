// Stand-in for the AMap Location SDK's com.amap.api.location.AMapLocation: a position fix (an
// android.location.Location) with the address found for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address, province, city, district;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
