/*
 * Stand-in for Alibaba's UTDevice (com.ut.device), written from the app's one call:
 * getUtdid(Context), a stable per-device id. Taken from the platform's ANDROID_ID; without one,
 * a random UUID kept in SharedPreferences.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class UTDevice {
    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";

    public static String getUtdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
