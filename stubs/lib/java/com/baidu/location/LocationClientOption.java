/*
 * Stand-in for Baidu location's LocationClientOption (com.baidu.location): the options the app
 * sets. Only the scan span is used by the stand-in LocationClient (the interval of its reports);
 * the rest are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;
    boolean needAddress;
    boolean needLocationDescribe;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }
}
