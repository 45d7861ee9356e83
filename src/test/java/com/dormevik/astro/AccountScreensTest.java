/*
 * Robolectric tests that open the login, register and profile-completion activities, type into
 * fields and tap buttons. They then check toasts, started intents and the user that UserService
 * holds. The static helpers do the repeated steps. open builds a ready activity. toast, started
 * and pick poll with Testing.await because replies arrive asynchronously. pick and time drive
 * picker dialogs through tagged views. qqUser, newPhone and smsCode make accounts and read codes.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.apiservice.ApiService;
import com.dormevik.astro.model.AppSetting;
import com.dormevik.astro.model.LoginRequest;
import com.dormevik.astro.model.UserCompleteModel;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.model.WebModel;
import com.dormevik.astro.service.ClipboardService;
import com.dormevik.astro.service.PreferencesService;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.ui.RegisterActivity;
import com.dormevik.astro.ui.UserCompletedActivity;
import com.dormevik.astro.ui.WebActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The login, register and profile-completion screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() throws Exception {
        Testing.backend();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent is replaced by a plain one naming the class. setup() takes the activity
        // through create, start and resume, so its views can be clicked.
        return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(String expected) throws InterruptedException {
        // Polls until the latest toast has exactly this text, so an earlier toast cannot satisfy
        // it. Toasts shown synchronously are asserted directly in the tests instead.
        Testing.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent started(Activity a, Class<?> type) throws InterruptedException {
        // Waits for the activity to start another, consumes that intent and checks its target
        // class. The returned intent can be handed to open to launch the next screen.
        Testing.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks entries of the options picker that the click opens, once the region data has loaded. */
    static void pick(Activity a, int id, int... values) throws InterruptedException {
        View decor = a.getWindow().getDecorView();
        // The click is repeated inside the poll because the picker only shows once its data has
        // loaded; the appearance of options1 ends the wait.
        Testing.await(() -> {
            a.findViewById(id).performClick();
            return decor.findViewWithTag("options1") != null;
        });
        // values[i] goes to the picker tagged options(i+1); for example, 2, 0, 1 sets the three
        // columns in turn.
        for (int i = 0; i < values.length; i++) ((NumberPicker) decor.findViewWithTag("options" + (i + 1))).setValue(values[i]);
        decor.findViewWithTag("submit").performClick();
    }

    /** Sets the time picker that the click opens to the values (year, month, day, hour[, minute]) and confirms. */
    static void time(Activity a, int id, int... values) {
        // Not polled, so the time picker must appear synchronously on the click.
        a.findViewById(id).performClick();
        // Values pair with tags by position, so four values leave the minute unchanged.
        String[] tags = {"year", "month", "day", "hour", "min"};
        View decor = a.getWindow().getDecorView();
        for (int i = 0; i < values.length; i++) ((NumberPicker) decor.findViewWithTag(tags[i])).setValue(values[i]);
        a.findViewById(R.id.tv_finish).performClick();
    }

    static LoginActivity consentedLogin() {
        AppSetting setting = new AppSetting();
        // Stores consent as already given, so LoginActivity opens without the consent popup.
        setting.setFirst(true);
        PreferencesService.saveSetting(RuntimeEnvironment.getApplication(), setting);
        return open(LoginActivity.class, null);
    }

    /** A new QQ account (phone "T_...") whose profile is complete, logged in. */
    static UserModel qqUser() throws Exception {
        ApiService api = ApiManager.getInstance().getApiService();
        LoginRequest request = new LoginRequest();
        // Login type 3 with a fresh random openId, so every call yields a different account.
        request.setLoginType(3);
        request.setOpenId(UUID.randomUUID().toString());
        // Calls run synchronously with execute(). The login user is saved first so the update that
        // follows is sent as that user.
        UserService.getInstance().saveUser(api.login(request).execute().body().getData());
        UserCompleteModel m = new UserCompleteModel();
        m.setNick("小明");
        m.setSex("男");
        m.setBirthday("1990-01-01 08:00:00");
        m.setBirthplace("北京市 北京市 东城区");
        m.setNowAddress("北京市 北京市 东城区");
        m.setAvatar("http://127.0.0.1:18080/data/pic/avatar3.png");
        UserModel user = api.updateUser(m).execute().body().getData();
        // Saving the returned user makes UserService hold the completed profile.
        UserService.getInstance().saveUser(user);
        return user;
    }

    static String newPhone() {
        // Microseconds modulo 10^8, zero-padded to 8 digits after 139. For example, 123456789 µs
        // gives 13923456789, an 11-digit number that changes between runs.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000);
    }

    /** Taps the code button for the phone and reads the code the stand-in "sent" (its log). */
    static String smsCode(RegisterActivity a, String phone) throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is redirected to a buffer so the printed "phone: code" line can be read;
        // finally restores it even if the wait fails.
        System.setOut(new PrintStream(log, true));
        try {
            type(a, R.id.phone_et, phone);
            a.findViewById(R.id.code_bt).performClick();
            Testing.await(() -> log.toString().contains(phone + ": "));
        } finally {
            System.setOut(out);
        }
        String s = log.toString();
        // The code is the 6 characters after "phone: "; the +2 skips the colon and the space.
        int at = s.indexOf(phone + ": ") + phone.length() + 2;
        return s.substring(at, at + 6);
    }

    @Test
    public void consentPopupGuardsTheFirstLaunch() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        // With no consent stored, the popup shows the agreement text, and its privacy link opens
        // WebActivity with that title.
        assertTrue(text(a, R.id.tv_content).contains("《用户协议》"));
        a.findViewById(R.id.tv_privacy).performClick();
        assertEquals("隐私协议", ((WebModel) started(a, WebActivity.class).getSerializableExtra("data")).getTitle());
        // Confirming removes the popup and stores isFirst, so a new LoginActivity skips it.
        a.findViewById(R.id.tv_confirm).performClick();
        assertNull(a.findViewById(R.id.tv_rule));
        assertTrue(PreferencesService.getSetting(a).isFirst());
        assertNull(open(LoginActivity.class, null).findViewById(R.id.tv_rule));

        // A default AppSetting brings the popup back, and declining finishes the activity.
        PreferencesService.saveSetting(a, new AppSetting());
        LoginActivity declined = open(LoginActivity.class, null);
        declined.findViewById(R.id.tv_cancel).performClick();
        assertTrue(declined.isFinishing());
    }

    @Test
    public void phoneLoginChecksInputAndAccount() throws Exception {
        LoginActivity a = consentedLogin();
        // A 10-digit phone, and then a blank password, are refused locally with an immediate toast
        // before any request is sent.
        type(a, R.id.usr_et, "1380013800");
        type(a, R.id.psw_et, "123456");
        a.findViewById(R.id.login_bt).performClick();
        assertEquals("错误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.usr_et, "13800138000");
        type(a, R.id.psw_et, " ");
        a.findViewById(R.id.login_bt).performClick();
        assertEquals("错误", ShadowToast.getTextOfLatestToast());

        // A disabled account is refused and leaves no user logged in.
        type(a, R.id.usr_et, "13800138001");
        type(a, R.id.psw_et, "123456");
        a.findViewById(R.id.login_bt).performClick();
        toast("你的账号被禁用");
        assertFalse(UserService.getInstance().isLogin());

        type(a, R.id.usr_et, "13800138000");
        // A wrong password gets its own toast; the right one closes the screen and stores the
        // user.
        type(a, R.id.psw_et, "654321");
        a.findViewById(R.id.login_bt).performClick();
        toast("手机号或密码错误");
        type(a, R.id.psw_et, "123456");
        a.findViewById(R.id.login_bt).performClick();
        Testing.await(a::isFinishing);
        assertEquals("13800138000", UserService.getInstance().getUser().getPhone());
    }

    @Test
    public void weChatLoginThenFinishingTheProfile() throws Exception {
        LoginActivity login = consentedLogin();
        // WeChat login creates a temporary account (phone starting T_) with a default nick and
        // routes to profile completion.
        login.findViewById(R.id.login_wx_iv).performClick();
        UserCompletedActivity a = open(UserCompletedActivity.class, started(login, UserCompletedActivity.class));
        assertTrue(UserService.getInstance().getUser().getPhone().startsWith("T_"));
        assertTrue(text(a, R.id.nick_et).startsWith("微信用户"));

        // Committing without a birthplace is refused first.
        a.findViewById(R.id.commit_bt).performClick();
        assertEquals("请选择出生城市", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.birthplace_tv, 2, 0, 1);
        assertEquals("上海市 上海市 浦东新区", text(a, R.id.birthplace_tv));
        pick(a, R.id.address_tv, 0, 0, 2);
        // 1 June 1990 falls under the sign the constellation assertion expects.
        time(a, R.id.birthday_tv, 1990, 6, 1, 8, 0);
        assertEquals("1990-06-01 08:00:00", text(a, R.id.birthday_tv));
        a.findViewById(R.id.commit_bt).performClick();
        toast("用户信息更新成功");
        assertTrue(a.isFinishing());
        UserModel user = UserService.getInstance().getUser();
        // After completion, both the account status and the WeChat status read 1.
        assertEquals(1, user.getStatus());
        assertEquals(1, user.getWechatStatus());
        assertEquals("双子座", user.getConstellation());
        assertEquals("北京市 北京市 海淀区", user.getNowAddress());
        assertTrue(user.getAvatar(), user.getAvatar().matches("http://127.0.0.1:18080/files/f\\d+\\.png"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileChecksRunInOrder() throws Exception {
        // Logs in a fresh account whose profile is already complete.
        qqUser();
        // A 300x200 PNG in the shared Pictures folder for the picker to list.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserCompletedActivity a = open(UserCompletedActivity.class, null);
        a.findViewById(R.id.commit_bt).performClick();
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.item_avatar_iv).performClick();
        Intent request = started(a, PictureSelectorActivity.class);
        // Opens the picker with the exact intent the profile screen sent, taps its first grid cell
        // and hands its result back as if it had returned.
        PictureSelectorActivity picker = open(PictureSelectorActivity.class, request);
        ((GridView) picker.getWindow().getDecorView().findViewWithTag("grid")).performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The checks run in a fixed order (avatar, birthplace, current city), and each commit
        // stops at the first missing one.
        a.findViewById(R.id.commit_bt).performClick();
        assertEquals("请选择出生城市", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.birthplace_tv, 1, 0, 1);
        a.findViewById(R.id.commit_bt).performClick();
        assertEquals("请选择现在居住城市", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.address_tv, 1, 0, 0);
        // 10 February 1991 falls under the constellation asserted below.
        time(a, R.id.birthday_tv, 1991, 2, 10, 21, 30);
        // The space makes the nick invalid, while a mix of Latin and Chinese letters passes.
        type(a, R.id.nick_et, "小 明");
        a.findViewById(R.id.commit_bt).performClick();
        assertEquals("姓名只能英文或者中文！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.nick_et, "Ming小明");
        a.findViewById(R.id.commit_bt).performClick();
        toast("用户信息更新成功");
        UserModel user = UserService.getInstance().getUser();
        assertEquals("Ming小明", user.getNick());
        assertEquals("水瓶座", user.getConstellation());
        assertEquals("天津市 天津市 和平区", user.getNowAddress());
        // A PNG was picked, yet the stored avatar must be named .jpg.
        assertTrue(user.getAvatar(), user.getAvatar().matches("http://127.0.0.1:18080/files/f\\d+\\.jpg"));
    }

    @Test
    public void registerWithCodeThenLoggedIn() throws Exception {
        // Logs the inviter in to learn its uid and star price, then logs out so registration
        // starts with no user.
        UserModel inviter = Testing.login("13800138002");
        UserService.getInstance().logout();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts an invite text with the inviter's uid on the clipboard. After registering, the
        // clipboard must read empty and the inviter must have 10 more stars.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "astro*" + inviter.getUid()));

        LoginActivity login = consentedLogin();
        login.findViewById(R.id.register_bt).performClick();
        RegisterActivity a = open(RegisterActivity.class, started(login, RegisterActivity.class));
        String phone = newPhone(), code = smsCode(a, phone);
        type(a, R.id.psw_et, "abc123");
        // Picks whichever of 111111 and 222222 differs from the real code, so the first attempt
        // surely fails.
        type(a, R.id.code_et, code.equals("111111") ? "222222" : "111111");
        a.findViewById(R.id.register_bt).performClick();
        toast("验证码错误");
        type(a, R.id.code_et, code);
        a.findViewById(R.id.register_bt).performClick();
        // Success opens profile completion and closes the register screen.
        started(a, UserCompletedActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(phone, UserService.getInstance().getUser().getPhone());
        assertEquals("", ClipboardService.getClipContent());
        // Logging the inviter in again reads its updated balance.
        assertEquals(inviter.getStarPrice() + 10, Testing.login("13800138002").getStarPrice());
    }
}
