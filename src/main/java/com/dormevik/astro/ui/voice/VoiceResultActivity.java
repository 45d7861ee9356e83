/*
 * Shows the voice card for the VoiceModel received in the "data" extra, in a BaseVoiceFragment
 * placed in card_fm, and finishes at once if the extra is missing. A popup menu offers three kinds
 * of action. Re-record goes to VoiceAgentActivity. The four style entries restyle the shared model
 * and replace the fragment with a new copy. Save stores the current card image. On the first three
 * openings, counted in the saved AppSetting, a tips bar appears and a main-thread ticker hides it
 * roughly 14 seconds later. The screen is held in portrait, and the app orientation is reset on
 * destroy.
 */
package com.dormevik.astro.ui.voice;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.VoiceCardMenu;
import com.dormevik.astro.model.AppSetting;
import com.dormevik.astro.model.VoiceModel;
import com.dormevik.astro.service.PreferencesService;
import com.dormevik.astro.ui.BaseActivity;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.GetJsonDataUtil;

public class VoiceResultActivity extends BaseActivity implements View.OnClickListener {
    private VoiceModel voiceModel;
    private BaseVoiceFragment voiceFragment;
    private LinearLayout tipsLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_voice_result);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        voiceModel = (VoiceModel) getIntent().getSerializableExtra("data");
        if (voiceModel == null) {
            finish();
            return;
        }
        bindViews();
    }

    /**
     * Reads voice.json through GetJsonDataUtil and lets Gson parse it into a VoiceModel, replacing
     * the current field.
     */
    private void initJsonData() {
        String JsonData = new GetJsonDataUtil().getJson(this, "voice.json");
        Gson gson = new Gson();
        voiceModel = gson.fromJson(JsonData, new TypeToken<VoiceModel>() {
        }.getType());
    }

    private void bindViews() {
        findViewById(R.id.menu_iv).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        tipsLinearLayout = findViewById(R.id.tips_ll);
        AppSetting appSetting = PreferencesService.getSetting(this);
        // The count is raised and saved before showing, so the tips appear on openings 1, 2 and 3
        // and stay hidden from the 4th on.
        if (appSetting.getVoiceTipsCount() < 3) {
            appSetting.setVoiceTipsCount(appSetting.getVoiceTipsCount() + 1);
            PreferencesService.saveSetting(this, appSetting);
            tipsLinearLayout.setVisibility(View.VISIBLE);
            mCalHandler.post(mTicker);
        } else {
            tipsLinearLayout.setVisibility(View.GONE);
        }
        voiceFragment = new BaseVoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", voiceModel);
        voiceFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.card_fm, voiceFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, at the cost of the replace being missing if the activity is rebuilt from that
        // state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void changStyle(int style) {
        // Changes the style on the model itself, so later fragments and a later save use the last
        // style chosen. The new fragment runs getLayoutId and bindView again, including the
        // permission request and the download.
        voiceModel.setStyle(style);
        voiceFragment = new BaseVoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", voiceModel);
        voiceFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.card_fm, voiceFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void openMenu(View targetView) {
        VoiceCardMenu menu = new VoiceCardMenu(this);
        new XPopup.Builder(this).atView(targetView).offsetX(20).hasShadowBg(false).asCustom(menu).show();
        menu.setOnMenuClickListener(new VoiceCardMenu.OnMenuClick() {
            @Override
            public void onRestartClick() {
                startActivity(new Intent(VoiceResultActivity.this, VoiceAgentActivity.class));
                finish();
            }

            @Override
            public void onGoldClick() {
                changStyle(1);
            }

            @Override
            public void onLightClick() {
                changStyle(2);
            }

            @Override
            public void onDreamClick() {
                changStyle(3);
            }

            @Override
            public void onSweetClick() {
                changStyle(4);
            }

            @Override
            public void onSaveClick() {
                // Saves whichever fragment was placed last, so a saved card shows the current
                // style.
                voiceFragment.saveCard();
            }

            @Override
            public void onShareClick() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.menu_iv:
                openMenu(view);
                break;
        }
    }

    /**
     * Bound to the main looper, so the ticker runs on the UI thread and can hide the tips view.
     */
    private Handler mCalHandler = new Handler(Looper.getMainLooper());
    int countDown = 15;
    /**
     * The first run happens as soon as it is posted and takes countDown from 15 to 14. The next 14
     * runs land on whole-second boundaries, and the 15th run, reaching 0, hides the tips.
     */
    private final Runnable mTicker = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Aligns the next run to the next whole second of uptime; for example, now = 12345
            // gives next = 13000.
            long next = now + (1000 - now % 1000);
            countDown--;
            if (countDown > 0) {
                mCalHandler.postAtTime(mTicker, next);
            } else {
                tipsLinearLayout.setVisibility(View.GONE);
                mCalHandler.removeCallbacks(mTicker);
            }
        }
    };


    @Override
    protected void onDestroy() {
        if (mCalHandler != null) {
            // Removes any pending tick, so the ticker does not touch the tips view after the
            // screen is gone.
            mCalHandler.removeCallbacks(mTicker);
        }
        // Undoes the portrait lock set in onCreate.
        DensityUtil.resetAppOrientation(this);
        super.onDestroy();
    }
}
