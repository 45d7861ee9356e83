/*
 * Stand-in for Baidu location's LocationClient (com.baidu.location), a plain stand-in for the
 * device's location service. After start() it reports, on the main thread, the platform's newest
 * last known location (LocationManager, any enabled provider) as a BDLocation, and again every
 * scan span (>= 1000 ms) until stop(); while the platform has no location it reports nothing.
 * Province and city come from the platform Geocoder (admin area, locality), or else from the
 * location's extras "province" and "city" (how a test or a mock location supplies them).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            Location location = lastKnown();
            // No platform fix means no report; the Baidu client reports a location with an error
            // type instead.
            if (location != null) {
                BDLocation fix = toBD(location);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) listener.onReceiveLocation(fix);
                }
            }
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerNotifyLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private BDLocation toBD(Location location) {
        // Province and city are looked up regardless of setIsNeedAddress; the Baidu client gives
        // them only when it is true.
        String province = null, city = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    province = found.get(0).getAdminArea();
                    city = found.get(0).getLocality();
                }
            }
        } catch (Exception ignored) {
            // no geocoder service: fall back to the extras below
        }
        Bundle extras = location.getExtras();
        if (province == null && extras != null) province = extras.getString("province");
        if (city == null && extras != null) city = extras.getString("city");
        return new BDLocation(location.getLatitude(), location.getLongitude(), province, city);
    }
}
