/*
 * Keeps the box's place as three separate strings set one by one; no setter checks or trims its
 * value, and a part never set stays null.
 */
package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

/**
 * Where the box stands: province, city and area (district).
 */
public class Location {
    private String province;
    private String city;
    private String area;

    /**
     * Null counts as empty here, so a location with only a city set is not empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area);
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
