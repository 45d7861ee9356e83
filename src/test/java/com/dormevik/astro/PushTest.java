/*
 * Starts MipushNotifyActivity with a JSON string in the "body" extra and waits until the activity
 * has logged under its class name as tag. It then checks that the first log entry is exactly that
 * string.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dormevik.astro.push.MipushNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A push notification's click lands on MipushNotifyActivity, which logs its body. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void clickedNotificationIsLogged() throws Exception {
        String body = "{\"title\":\"今日运势\",\"text\":\"白羊座今天适合出门\"}";
        Robolectric.buildActivity(MipushNotifyActivity.class,
                new Intent().putExtra("body", body)).setup();
        Testing.await(() -> !ShadowLog.getLogsForTag("MipushNotifyActivity").isEmpty());
        assertEquals(body, ShadowLog.getLogsForTag("MipushNotifyActivity").get(0).msg);
    }
}
