/*
 * Drives MainActivity under Robolectric to check the bottom tab bar. It covers which tab fragment
 * is on show after clicks and after a recreate, and that the fifth tab or a login-lost event sends
 * a guest to LoginActivity. It also covers that logout from the settings screen returns to the
 * home tab, that a half-filled profile is sent to UserCompletedActivity, and that a second back
 * press exits. Each test gets a fresh, unstarted controller after Testing.backend(), and tearDown
 * destroys it. The helpers tab, shown and started all read the shared main field, so main must be
 * assigned after setup or recreate before they run.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.LoginRequest;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.ui.MainActivity;
import com.dormevik.astro.ui.SetupActivity;
import com.dormevik.astro.ui.UserCompletedActivity;
import com.dormevik.astro.ui.fragment.AstrolabeFragment;
import com.dormevik.astro.ui.fragment.HomeFragment;
import com.dormevik.astro.ui.fragment.PersonalFragment;

import java.security.Permission;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs: switching, the login gate of the "me" tab, logout, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Built unstarted in setUp, so a test can log a user in before calling setup() and the
     * activity sees that user from its first create.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Testing.backend();
        controller = Robolectric.buildActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Clicks the index-th child of the tab bar: 0 is home, 2 the astrolabe and 4 the personal tab,
     * as the tests use them. It then drains the main looper so whatever the click posted has run
     * before the caller inspects the fragments.
     */
    private void tab(int index) {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one tab fragment on show. */
    private Class<?> shown() {
        Class<?> shown = null;
        // Only fragments tagged with the app package count, which leaves out untagged and library
        // fragments; the assertNull fails the test if two tab fragments are visible at once, and
        // null is returned when none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getTag() != null && f.getTag().startsWith("com.dormevik")) {
                assertNull(shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private String started() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // with nothing started it returns null and the chained call throws.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndAGuestIsSentToLogin() throws Exception {
        main = controller.setup().get();
        assertEquals(HomeFragment.class, shown());
        tab(2);
        assertEquals(AstrolabeFragment.class, shown());
        tab(0);
        assertEquals(HomeFragment.class, shown());
        // turned: the tabs are built again over no restored copies
        controller.recreate();
        // recreate makes a new activity instance, so main is read again or the helpers would
        // inspect the destroyed one.
        main = controller.get();
        assertEquals(HomeFragment.class, shown());

        // As a guest, the fifth tab starts LoginActivity instead of switching: home stays on show
        // and no PersonalFragment is added under its class-name tag.
        tab(4);
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals(HomeFragment.class, shown());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName()));

        // The login intent above was already taken by started(), so this checks a second start
        // caused by the USER_LOGIN_LOSE event alone.
        EventBus.getDefault().post(EventBusMessage.USER_LOGIN_LOSE);
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void theMeTabNeedsALoginAndLogoutReturnsHome() throws Exception {
        Testing.login("13800138000");
        main = controller.setup().get();
        tab(4);
        assertEquals(PersonalFragment.class, shown());
        main.findViewById(R.id.setup_iv).performClick();
        // The settings click only records an intent in the shadow, so SetupActivity is built from
        // that intent by hand.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        setup.findViewById(R.id.logout_bt).performClick();
        // Idling lets the logout reach MainActivity, which must switch back to the home tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserService.getInstance().isLogin());
        assertEquals(HomeFragment.class, shown());
        tab(4);
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void anIncompleteProfileIsSentToFinishIt() throws Exception {
        // Logs in directly through the API with login type 2 and an open id, synchronously through
        // execute(), and saves the returned user; the test then expects MainActivity to route this
        // user to UserCompletedActivity.
        LoginRequest request = new LoginRequest();
        request.setLoginType(2);
        request.setOpenId("wx-main-test");
        UserService.getInstance().saveUser(ApiManager.getInstance().getApiService().login(request).execute().body().getData());
        main = controller.setup().get();
        // peek leaves the intent in place for started() to take.
        Testing.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(UserCompletedActivity.class.getName(), started());
    }

    @Test
    public void backTwiceLeaves() {
        main = controller.setup().get();
        // The first press only shows the press-again toast and keeps the activity open.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // System.exit must not end the test JVM, so for the second press the test installs a
        // manager that permits everything but turns exit into a SecurityException carrying the
        // status.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            // Reached only if the second press returned without calling System.exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so later tests run
            // under it.
            System.setSecurityManager(none);
        }
        // isFinishing is true even though the exception cut the press short, so finish is called
        // before the exit.
        assertTrue(main.isFinishing());
    }
}
