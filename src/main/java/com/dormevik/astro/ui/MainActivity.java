/*
 * Hosts five tab screens in one container and switches between them by hiding the current fragment
 * and adding or showing the target one, so each fragment is created once and then kept. The fifth
 * tab needs a logged-in user: picking it while logged out opens the login screen and puts the tab
 * selection back. At start, a logged-in user's profile is fetched and the profile completion
 * screen opens if any of four fields is empty. EventBus messages handled on the main thread open
 * login or jump back to the first tab. Back must be pressed twice within 1500 ms to finish and
 * exit the process.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.StringUtils;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.fragment.AstrolabeFragment;
import com.dormevik.astro.ui.fragment.HomeFragment;
import com.dormevik.astro.ui.fragment.PersonalFragment;
import com.dormevik.astro.ui.fragment.PrayFragment;
import com.dormevik.astro.ui.fragment.PsychologicalFragment;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.SimpleTabItemSelectedListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Built in bindViews and used later by the tab listener and by onReceive.
     */
    private NavigationController navigationController;
    /**
     * The list index matches the tab index, so switchFragment(index) picks the fragment for the
     * selected tab.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Null until the first switchFragment call; after that it always holds the visible fragment.
     */
    private Fragment currentFragment;
    /**
     * Starts at 0, so the first back press always counts as a first press, because any current
     * time minus 0 exceeds 1500.
     */
    private long lastBackKeyDownTick = 0;
    /**
     * Time window in milliseconds for the second back press.
     */
    private final long MAX_DOUBLE_BACK_DURATION = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs' fragments are made anew in bindViews, so none is restored from a saved state.
        super.onCreate(null);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        bindViews();
        if (UserService.getInstance().isLogin()) {
            syncUser();
        }
    }

    /**
     * StringUtils.isEmpty is true for null or zero-length text, so a missing nick, avatar, address
     * or birthday opens the completion screen.
     */
    private void syncUser() {
        ApiManager.getInstance().getApiService().syncUser().enqueue(new BaseCallBack<UserModel>() {
            @Override
            protected void onSuccess( UserModel model ) {
                if (StringUtils.isEmpty(model.getNick()) || StringUtils.isEmpty(model.getAvatar())
                        || StringUtils.isEmpty(model.getNowAddress()) || StringUtils.isEmpty(model.getBirthday())) {
                    startActivity(new Intent(MainActivity.this,UserCompletedActivity.class));
                }
            }

            @Override
            protected void onLoginLose() {

            }

            @Override
            protected void onFailed( String message ) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        fragments.add(new HomeFragment());
        fragments.add(new PrayFragment());
        fragments.add(new AstrolabeFragment());
        fragments.add(new PsychologicalFragment());
        fragments.add(new PersonalFragment());
        // Shows tab 0 before the tab bar exists; a plain commit works here because onCreate runs
        // before any state is saved.
        switchFragment(0).commit();
        PageNavigationView tab = findViewById(R.id.tab);
        navigationController = tab.custom()
                .addItem(newItem(R.mipmap.icon_tab_home, R.mipmap.icon_tab_home_checked, "星运"))
                .addItem(newItem(R.mipmap.icon_tab_paty, R.mipmap.icon_tab_paty_checked, "祈愿"))
                .addItem(newItem(R.mipmap.icon_tab_astrolabe, R.mipmap.icon_tab_astrolabe_checked, "星盘"))
                .addItem(newItem(R.mipmap.icon_tab_psycholo, R.mipmap.icon_tab_psycholo_checked, "心测"))
                .addItem(newItem(R.mipmap.icon_tab_me, R.mipmap.icon_tab_me_checked, "我的"))
                .build();
        navigationController.addSimpleTabItemSelectedListener(new SimpleTabItemSelectedListener() {
            @Override
            public void onSelected( int index, int old ) {
                // Index 4 is PersonalFragment, the last one added in the list above.
                if (index == 4 && !UserService.getInstance().isLogin()) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    navigationController.setSelect(old);
                } else {
                    // commitAllowingStateLoss lets the switch go through even after the activity's
                    // state has been saved, where a plain commit would throw
                    // IllegalStateException.
                    switchFragment(index).commitAllowingStateLoss();
                }
            }
        });
    }

    private BaseTabItem newItem( int drawable, int checkedDrawable, String text ) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        // Opaque ARGB colours: grey for unselected labels and purple for the selected one.
        normalItemView.setTextDefaultColor(0xff999999);
        normalItemView.setTextCheckedColor(0xff9000ff);
        return normalItemView;
    }


    /**
     * Returns the transaction uncommitted, so each caller picks commit or commitAllowingStateLoss.
     * For example, switching 0, then 2, then 0 adds Home, then hides Home and adds Astrolabe
     * (tagged with its class name), then hides Astrolabe and shows Home.
     */
    private FragmentTransaction switchFragment( int position ) {
        Fragment targetFragment = fragments.get(position);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.main_frame_content, targetFragment, targetFragment.getClass().getName());
        } else {
            // currentFragment is non-null here, because fragments are only added through this
            // method and it always sets currentFragment.
            transaction
                    .hide(currentFragment)
                    .show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    public void onBackPressed() {
        long currentTick = System.currentTimeMillis();
        // For example, a press at 10000 ms records the time and warns. A press at 11000 ms (1000
        // ms later, not more than 1500) exits. A press at 12000 ms instead (2000 ms later) warns
        // again. A gap of exactly 1500 ms exits.
        if (currentTick - lastBackKeyDownTick > MAX_DOUBLE_BACK_DURATION) {
            lastBackKeyDownTick = currentTick;
            Toasty.warning(this, "再按一次退出").show();
        } else {
            finish();
            // finish alone only closes the activity; System.exit(0) then ends the whole process.
            System.exit(0);
        }

    }

    /**
     * ThreadMode.MAIN delivers the message on the UI thread, so it can start activities and change
     * the tab directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive( EventBusMessage message ) {
        // Message values other than these two are ignored.
        switch (message) {
            case USER_LOGIN_LOSE:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case USER_LOGOUT_SUCCESS:
                navigationController.setSelect(0);
                break;
        }
    }
}
