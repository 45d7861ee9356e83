/*
 * Tests SplashActivity's consent screen and its start-up version check under Robolectric against
 * the test backend. Tests that need an update offer call offer(), which writes the shared version
 * JSON into the backend.version system property. They also call consented(), which marks consent
 * in the saved AppSetting so the splash goes straight to the check. restore() clears the property
 * after each test, and started activities are taken from the shadow of the most recently launched
 * splash.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dormevik.astro.model.AppSetting;
import com.dormevik.astro.model.WebModel;
import com.dormevik.astro.service.PreferencesService;
import com.dormevik.astro.ui.MainActivity;
import com.dormevik.astro.ui.SplashActivity;
import com.dormevik.astro.ui.WebActivity;
import com.google.gson.JsonObject;

import java.net.ProxySelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** First-run consent and start-up with the version check and the update download. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The update offer is built in setUp, and a test may change fields before offer() publishes
     * it.
     */
    private final JsonObject version = new JsonObject();

    @Before
    public void setUp() throws Exception {
        Testing.backend();
        version.addProperty("code", 2);
        version.addProperty("version", "1.1.0");
        version.addProperty("desc", "修复了一些问题");
        // The url field names the file the update download fetches; failedDownloadCanBeTriedAgain
        // replaces it with another path to make the download fail.
        version.addProperty("url", "@/data/astro.apk");
    }

    @After
    public void restore() {
        // Without clearing, the offer would remain for later tests in the same JVM.
        System.clearProperty("backend.version");
    }

    /** Makes the stand-in offer a newer version. */
    private void offer(boolean force) {
        // isForce decides whether the update dialog shows its cancel button.
        version.addProperty("isForce", force);
        System.setProperty("backend.version", version.toString());
    }

    private SplashActivity splash;

    private SplashActivity launch() {
        // Each launch replaces splash, so view() and awaitStarted() read the latest instance.
        return splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private TextView view(int id) {
        return splash.findViewById(id);
    }

    private Intent awaitStarted() throws InterruptedException {
        Testing.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private void consented() {
        AppSetting setting = PreferencesService.getSetting(RuntimeEnvironment.getApplication());
        // Setting first to true marks consent as given; a declined consent leaves it false, and
        // the consent screen comes back.
        setting.setFirst(true);
        PreferencesService.saveSetting(RuntimeEnvironment.getApplication(), setting);
    }

    @Test
    public void acceptedConsentOpensMainAndIsNotAskedAgain() throws Exception {
        launch();
        view(R.id.tv_rule).performClick();
        // The agreement and privacy links start WebActivity directly, so their intents are taken
        // without waiting.
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", ((WebModel) web.getSerializableExtra("data")).getTitle());
        view(R.id.tv_privacy).performClick();
        assertEquals("隐私协议", ((WebModel) shadowOf(splash).getNextStartedActivity().getSerializableExtra("data")).getTitle());

        view(R.id.tv_confirm).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        launch();
        // Once consent is accepted, a second launch shows no consent views and moves on to
        // MainActivity.
        assertNull(view(R.id.tv_rule));
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void declinedConsentStillStartsAndAsksAgain() throws Exception {
        launch();
        view(R.id.tv_cancel).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Declining still reaches MainActivity but leaves first false, so the next launch asks
        // again.
        assertFalse(PreferencesService.getSetting(splash).isFirst());
        launch();
        assertEquals(View.VISIBLE, view(R.id.tv_rule).getVisibility());
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        offer(false);
        consented();
        launch();
        Testing.await(() -> view(R.id.tv_title) != null);
        assertEquals("Ver 1.1.0", view(R.id.tv_title).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.tv_cancel).getVisibility());

        view(R.id.tv_confirm).performClick();
        // Drops whatever the first confirm click started, so awaitStarted later sees only the
        // install intent.
        shadowOf(splash).getNextStartedActivity();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // No permission dialog answers in the test, so a denial is fed straight to the
        // RxPermissions fragment, which yields the refusal toast.
        splash.getSupportFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝内存卡读取权限将无法更新", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(R.id.tv_confirm).performClick();
        // While downloading, cancel is hidden and confirm is disabled. When the file arrives, an
        // APK install intent is started and the button becomes an enabled "点击安装".
        assertEquals(View.GONE, view(R.id.tv_cancel).getVisibility());
        assertFalse(view(R.id.tv_confirm).isEnabled());
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("点击安装", view(R.id.tv_confirm).getText().toString());
        assertTrue(view(R.id.tv_confirm).isEnabled());
    }

    @Test
    public void failedDownloadCanBeTriedAgain() throws Exception {
        version.addProperty("url", "@/data/missing.apk");
        offer(false);
        consented();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        Testing.await(() -> view(R.id.tv_confirm) != null);
        view(R.id.tv_confirm).performClick();
        assertFalse(view(R.id.tv_confirm).isEnabled());
        // A failed download re-enables confirm, restores "立即更新" and the cancel button, and shows
        // the retry toast.
        Testing.await(() -> view(R.id.tv_confirm).isEnabled());
        assertEquals("更新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("立即更新", view(R.id.tv_confirm).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void unreachableServerIsToldAndMainOpens() throws Exception {
        consented();
        // offline() returns the previous ProxySelector, which is restored in finally so later
        // tests reach the backend again.
        ProxySelector direct = Testing.offline();
        try {
            launch();
            assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        } finally {
            ProxySelector.setDefault(direct);
        }
        // A toast reports the failure, and the splash still hands over to MainActivity and
        // finishes.
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoCancelAndOptionalOneCanBeSkipped() throws Exception {
        offer(true);
        consented();
        launch();
        Testing.await(() -> view(R.id.tv_cancel) != null);
        assertEquals(View.GONE, view(R.id.tv_cancel).getVisibility());

        // The same test then offers an optional update, whose cancel button skips straight to
        // MainActivity.
        offer(false);
        launch();
        Testing.await(() -> view(R.id.tv_cancel) != null);
        view(R.id.tv_cancel).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
