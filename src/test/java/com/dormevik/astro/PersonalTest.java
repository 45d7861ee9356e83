/*
 * Opens MainActivity on its fifth tab with a logged-in test account and checks the personal
 * screen. The daily sign-in button adds coins once and stays disabled when the screen is rebuilt.
 * The group-join row needs an app that can handle its link, and each row or button starts the
 * expected activity. me() destroys any previous activity and builds a new one, so state seen after
 * it is loaded again rather than kept in old views. Tests log in before calling me() so the tab
 * shows the personal screen instead of sending them to login.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.ui.AboutActivity;
import com.dormevik.astro.ui.ArchivesActivity;
import com.dormevik.astro.ui.CollectActivity;
import com.dormevik.astro.ui.FaceActivity;
import com.dormevik.astro.ui.InviteActivity;
import com.dormevik.astro.ui.MainActivity;
import com.dormevik.astro.ui.MyBlessingActivity;
import com.dormevik.astro.ui.PraysActivity;
import com.dormevik.astro.ui.PriceMallActivity;
import com.dormevik.astro.ui.PushSetupActivity;
import com.dormevik.astro.ui.SetupActivity;
import com.dormevik.astro.ui.SuggestionsActivity;
import com.dormevik.astro.ui.voice.VoiceAgentActivity;
import com.dormevik.astro.ui.voice.VoiceResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab: daily sign-in, the QQ group, and its links to every "me" screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Null until me() first runs, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Testing.backend();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /** Opens the main screen on the "me" tab. */
    private void me() {
        // Destroying the old controller first keeps at most one MainActivity alive.
        if (controller != null) controller.destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return main.findViewById(id);
    }

    /**
     * Clicks the view and returns the class name of the activity it started, consuming that
     * intent; peeking inside the wait means a start that comes after the click, not during it, is
     * still seen.
     */
    private String opened(int id) throws InterruptedException {
        main.findViewById(id).performClick();
        Testing.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInOnceADayAddsCoins() throws Exception {
        // login returns the account's user model, whose nick, coins and sign are compared with the
        // header.
        UserModel user = Testing.login("13800138002");
        me();
        Testing.await(() -> text(R.id.name_tv).getText().toString().equals(user.getNick()));
        // The coin line is the count, a space and the coin unit, so 120 coins read "120 星币".
        assertEquals(user.getStarPrice() + " 星币", text(R.id.price_tv).getText().toString());
        assertEquals(user.getConstellation(), text(R.id.constellation_tv).getText().toString());
        Button sign = main.findViewById(R.id.sign_bt);
        assertTrue(sign.isEnabled());

        // A sign-in must toast the 3-coin reward, disable the button with the signed-today text
        // and raise the shown count by 3, from 120 to 123 in the example above.
        sign.performClick();
        Testing.await(() -> "获得3星币".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sign.isEnabled());
        assertEquals("今日已签", sign.getText().toString());
        Testing.await(() -> text(R.id.price_tv).getText().toString().equals((user.getStarPrice() + 3) + " 星币"));

        // Reopening builds new views, so the disabled state must be loaded again rather than
        // carried over.
        me();
        Testing.await(() -> !((Button) main.findViewById(R.id.sign_bt)).isEnabled());
        assertEquals("今日已签", ((Button) main.findViewById(R.id.sign_bt)).getText().toString());
    }

    @Test
    public void joiningTheQQGroupNeedsQQ() throws Exception {
        Testing.login("13800138000");
        me();
        // Makes Robolectric resolve started intents against registered activities, so with no
        // handler for the group link the click must fall back to the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.join_ll).performClick();
        assertEquals("你的手机未安装QQ", ShadowToast.getTextOfLatestToast());

        // Registers an activity that resolves an intent with the group link as its data, so the
        // second click finds a handler and starts an intent carrying that link.
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new android.content.pm.ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "JumpActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(android.net.Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DQQ_GROUP_KEY_PLACEHOLDER")), qq);
        main.findViewById(R.id.join_ll).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
    }

    @Test
    public void everyMeScreenIsReached() throws Exception {
        Testing.login("13800138000");
        me();
        // ids and screens are parallel arrays, so the i-th view must open the i-th activity and
        // both change together; invite_tv and banner_ll both lead to InviteActivity.
        int[] ids = {R.id.price_ll, R.id.push_ll, R.id.pray_ll, R.id.comment_ll, R.id.about_ll, R.id.setup_iv, R.id.astrolabe_tv,
                R.id.comment_tv, R.id.collect_tv, R.id.invite_tv, R.id.banner_ll, R.id.face_ll};
        Class<?>[] screens = {PriceMallActivity.class, PushSetupActivity.class, PraysActivity.class, SuggestionsActivity.class,
                AboutActivity.class, SetupActivity.class, ArchivesActivity.class, MyBlessingActivity.class, CollectActivity.class,
                InviteActivity.class, InviteActivity.class, FaceActivity.class};
        for (int i = 0; i < ids.length; i++) assertEquals(screens[i].getName(), opened(ids[i]));
        // The voice row may open either of two voice screens, so both are accepted and the actual
        // class name is the failure message.
        String voice = opened(R.id.voice_ll);
        assertTrue(voice, voice.equals(VoiceAgentActivity.class.getName()) || voice.equals(VoiceResultActivity.class.getName()));
    }
}
