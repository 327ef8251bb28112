/*
 * Holds one delivery address. It has no setters and no constructor arguments, so its fields can
 * only be filled by reflection, such as a JSON parser. It is Serializable so it can be serialized
 * inside an Order.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 收货地址. Ids and flags are strings as the server sends them; isDefault is "1" for the default
 * address.
 */
public class Address implements Serializable {

    private String addressId;
    private String trueName;//收货人
    private String mobPhone;
    private String telPhone;
    private String zipCode;
    /**
     * The province, city and area ids identify the region that areaInfo gives as text.
     */
    private String provinceId;
    private String cityId;
    private String areaId;
    private String areaInfo;//省市区文字
    private String address;//详细地址
    private String isDefault;

    public String getAddressId() {
        return addressId;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getMobPhone() {
        return mobPhone;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
