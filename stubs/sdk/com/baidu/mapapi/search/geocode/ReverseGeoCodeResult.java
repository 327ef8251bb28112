// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: the address
// of a point.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    private final String address;
    private final AddressComponent detail;

    ReverseGeoCodeResult(String address, AddressComponent detail) {
        this.address = address;
        this.detail = detail;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return detail;
    }

    /**
     * Unlike the SDK's class, only province, city and district are held.
     */
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }
}
