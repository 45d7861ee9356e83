/*
 * Keeps the single Application object in a static field and, at process start, sets up the utility
 * library, the user and chart services and the push agent, in that order.
 */
package com.dormevik.astro;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.dormevik.astro.service.AstrolabeService;
import com.dormevik.astro.service.UserService;
import com.umeng.message.PushAgent;

public class AstroApp extends Application {
    private static AstroApp instance;
    private PushAgent mPushAgent;

    public static AstroApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, so any getInstance() made during them gets this object
        // and not null.
        instance = this;
        // blankj utilcode inits itself through a manifest provider that this build does not merge
        Utils.init(this);
        UserService.init(this);
        AstrolabeService.init(this);
        mPushAgent = PushAgent.getInstance(this);
    }

    public PushAgent getPushAgent() {
        return mPushAgent;
    }
}
