/*
 * Plain stand-in for the Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode), written from
 * the app's calls: newInstance, setOnGetGeoCodeResultListener and destroy. The app starts no
 * search, so the listener is only kept, until destroy lets it go.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
