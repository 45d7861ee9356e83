/*
 * Shows a static friend screen: it inflates its layout and sets the status bar colour with window
 * fitting, and has no logic of its own.
 */
package com.dormevik.astro.ui;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;

public class FriendActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();
    }
}
