/*
 * Stand-in for Umeng push's UmengNotifyClickActivity (com.umeng.message), written from the app's
 * subclass (push/MipushNotifyActivity): the landing activity of a notification click. After
 * onCreate (so the subclass has set its layout) the launching intent is handed to onMessage,
 * which subclasses override and read the "body" extra from.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isFinishing() && !isDestroyed()) onMessage(intent);
        });
    }

    /**
     * Receives the clicked notification's intent. The real SDK records the click here; with no
     * push server there is nothing to record.
     */
    public void onMessage(Intent intent) {
    }
}
