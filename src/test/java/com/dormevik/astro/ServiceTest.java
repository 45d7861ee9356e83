/*
 * Exercises the app's services directly under Robolectric. The tests cover the login check on the
 * saved user, the logout event and what the user looks like when subscribers receive it,
 * preference storage of beans, and matching the build's channel against a comma-separated auditing
 * list.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormevik.astro.model.AppSetting;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.service.AuditingService;
import com.dormevik.astro.service.PreferencesService;
import com.dormevik.astro.service.UserService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Holds the nick seen by onEvent at logout time; it stays null until a logout event arrives.
     */
    private String userOnLogout;

    @Subscribe
    public void onEvent(EventBusMessage message) {
        if (message == EventBusMessage.USER_LOGOUT_SUCCESS) {
            // Reading the user inside the handler shows whether logout still holds the old user
            // when it posts the event.
            userOnLogout = UserService.getInstance().getUser().getNick();
        }
    }

    private static UserModel user(int uid, String token) {
        UserModel user = new UserModel();
        user.setUid(uid);
        user.setToken(token);
        user.setNick("小星");
        user.setConstellation("白羊座");
        return user;
    }

    @Test
    public void loginNeedsTokenAndUid() {
        UserService users = UserService.getInstance();
        // A saved user needs both a non-zero uid and a non-empty token: uid 0 or token "" leaves
        // isLogin() false.
        assertFalse(users.isLogin());
        users.saveUser(user(0, "t1"));
        assertFalse(users.isLogin());
        users.saveUser(user(7, ""));
        assertFalse(users.isLogin());
        users.saveUser(user(7, "t1"));
        assertTrue(users.isLogin());
        assertEquals(7, users.getUser().getUid());
    }

    @Test
    public void logoutTellsSubscribersThenForgetsTheUser() {
        UserService.getInstance().saveUser(user(7, "t1"));
        EventBus.getDefault().register(this);
        try {
            UserService.getInstance().logout();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("小星", userOnLogout);
        assertFalse(UserService.getInstance().isLogin());
        // After logout, getUser() still returns an object, but with the nick cleared.
        assertNull(UserService.getInstance().getUser().getNick());
    }

    @Test
    public void preferencesKeepSerializableBeansOnly() {
        AppSetting setting = new AppSetting();
        setting.setVoiceTipsCount(3);
        PreferencesService.saveSetting(RuntimeEnvironment.getApplication(), setting);
        assertEquals(3, PreferencesService.getSetting(RuntimeEnvironment.getApplication()).getVoiceTipsCount());

        PreferencesService.saveBean(RuntimeEnvironment.getApplication(), new Object(), "plain");
        // A plain Object is not Serializable, and reading it back under the same key gives null.
        assertNull(PreferencesService.getBean(RuntimeEnvironment.getApplication(), Object.class, "plain"));
    }

    @Test
    public void auditingMatchesThisChannelInTheList() {
        AuditingService.setAuditingChannel("");
        assertFalse(AuditingService.getAuditingChannel());
        // Neither an empty list nor one without Config.CHANNEL matches, while adding
        // Config.CHANNEL as a list entry does. The channel is cleared again so later tests start
        // unmatched.
        AuditingService.setAuditingChannel("huawei,xiaomi");
        assertFalse(AuditingService.getAuditingChannel());
        AuditingService.setAuditingChannel("huawei," + Config.CHANNEL);
        assertTrue(AuditingService.getAuditingChannel());
        AuditingService.setAuditingChannel("");
    }
}
