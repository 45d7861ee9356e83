/*
 * Shows the PushAgent's current state on one switch when the screen opens. From then on each
 * change calls enable or disable and shows a toast. The switch is set before its listener is
 * attached, so that first setChecked does not call the agent.
 */
package com.dormevik.astro.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.message.PushAgent;
import com.dormevik.astro.AstroApp;
import com.dormevik.astro.R;

import es.dmoral.toasty.Toasty;

/**
 * Turns push notifications on or off through the app's PushAgent.
 */
public class PushSetupActivity extends BaseActivity {

    private Switch pushSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setup);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();

        PushAgent pushAgent = AstroApp.getInstance().getPushAgent();
        pushSwitch = findViewById(R.id.push_switch);
        pushSwitch.setChecked(pushAgent.isEnabled());
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle reaches the agent at once; this screen stores no setting of its own.
                if (isChecked) {
                    pushAgent.enable();
                    Toasty.success(PushSetupActivity.this, "推送已开启").show();
                } else {
                    pushAgent.disable();
                    Toasty.success(PushSetupActivity.this, "推送已关闭").show();
                }
            }
        });
    }
}
