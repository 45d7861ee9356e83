/*
 * Stand-in for Baidu location's BDLocation (com.baidu.location): one fix as the app reads it,
 * latitude, longitude, province and city. Made by the stand-in LocationClient from the platform's
 * location (coordinates as the platform gives them, not converted to bd09ll).
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;

    public BDLocation(double latitude, double longitude, String province, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
