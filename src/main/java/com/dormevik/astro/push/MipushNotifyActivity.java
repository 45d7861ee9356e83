/*
 * Push-notification click activity. The push library's base class handles the click, and this
 * subclass shows its own layout and logs the message's "body" extra when a message arrives.
 */
package com.dormevik.astro.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;
import com.dormevik.astro.R;

public class MipushNotifyActivity extends UmengNotifyClickActivity {
    private static final String TAG = "MipushNotifyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush_notify);
    }

    @Override
    public void onMessage(Intent intent) {
        // Calling super first lets the base class process the intent before the extra is read.
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.i(TAG, body);
    }
}
