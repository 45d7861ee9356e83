/*
 * Singleton wrapper around the location client that takes a fix and hands it to one registered
 * listener. init builds, configures and starts the client. The first received location is passed
 * to the listener, cached for getLocation, and then the client is stopped.
 */
package com.dormevik.astro.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationService implements BDLocationListener {
    private LocationClient mLocClient;
    private OnBDLocationListener onBDLocationListener;
    private static BDLocationService INSTANCE = new BDLocationService();
    private BDLocation bdLocation;


    public static BDLocationService getInstance() {
        return INSTANCE;
    }

    private BDLocationService() {
    }

    public void init(Context context) {
        mLocClient = new LocationClient(context);
        mLocClient.registerNotifyLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan interval is set, but onReceiveLocation stops the client after its first delivery.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public void setOnBDLocationListener(OnBDLocationListener onBDLocationListener) {
        this.onBDLocationListener = onBDLocationListener;
    }

    /**
     * Null until the first location arrives.
     */
    public BDLocation getLocation(){
        return bdLocation;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The listener runs before the fix is cached, so a getLocation call made during it still
        // returns the previous fix. With no listener set, the fix is only cached.
        if (this.onBDLocationListener != null)
            this.onBDLocationListener.OnReceiveBDLocationListener(bdLocation);
        this.bdLocation =bdLocation;
        mLocClient.stop();
    }


    public interface OnBDLocationListener {
        void OnReceiveBDLocationListener(BDLocation bdLocation);
    }
}
