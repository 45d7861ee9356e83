/*
 * Robolectric tests that call the API service's login and sync endpoints asynchronously. The
 * callbacks and an EventBus subscriber append their outcome to one shared StringBuilder. Each test
 * waits with Testing.await until something is recorded, then compares the whole text, so exactly
 * one outcome is expected per wait.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.EncryptUtils;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.LoginRequest;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.service.UserService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's account calls against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private final StringBuilder seen = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        Testing.backend();
    }

    @Subscribe
    public void onEvent(EventBusMessage message) {
        // Only the sync-success message counts; its data is the synced UserModel, whose star price
        // is recorded.
        if (message == EventBusMessage.SYNC_USER_SUCCESS) {
            seen.append("synced:").append(((UserModel) message.getData()).getStarPrice());
        }
    }

    private BaseCallBack<UserModel> record() {
        return new BaseCallBack<UserModel>() {
            @Override
            protected void onSuccess(UserModel data) {
                // Storing the user makes it the logged-in user for the sync that follows.
                UserService.getInstance().saveUser(data);
                seen.append("user:").append(data.getPhone());
            }

            @Override
            protected void onFailed(String message) {
                seen.append("failed:").append(message);
            }

            @Override
            protected void onLoginLose() {
                seen.append("lost");
            }
        };
    }

    @Test
    public void syncAfterLoginStoresTheServersUser() throws Exception {
        LoginRequest request = new LoginRequest();
        request.setLoginType(1);
        request.setPhone("13800138000");
        // The password goes out as a lower-case MD5 hex digest, not plain text.
        request.setPassword(EncryptUtils.encryptMD5ToString("123456").toLowerCase());
        ApiManager.getInstance().getApiService().login(request).enqueue(record());
        Testing.await(() -> seen.length() > 0);
        assertEquals("user:13800138000", seen.toString());

        // Cleared so the second wait and assertion see only the sync outcome.
        seen.setLength(0);
        // Subscribed only around the sync and unregistered in finally, so a failed wait leaves no
        // subscription behind.
        EventBus.getDefault().register(this);
        try {
            UserService.getInstance().syncUserInfo();
            Testing.await(() -> seen.length() > 0);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The star price carried by the event must equal the one UserService holds afterwards.
        assertEquals("synced:" + UserService.getInstance().getUser().getStarPrice(), seen.toString());
        assertEquals("13800138000", UserService.getInstance().getUser().getPhone());
    }

    @Test
    public void staleTokenEndsInLoginLose() throws Exception {
        UserModel stale = new UserModel();
        stale.setUid(1);
        stale.setToken("stale");
        // Saves a user with a rejected token; the sync must end in onLoginLose, not onFailed.
        UserService.getInstance().saveUser(stale);
        ApiManager.getInstance().getApiService().syncUser().enqueue(record());
        Testing.await(() -> seen.length() > 0);
        assertEquals("lost", seen.toString());
    }
}
