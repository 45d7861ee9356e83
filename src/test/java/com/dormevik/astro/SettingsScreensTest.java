/*
 * Tests the settings, about, feedback, invite and push-settings screens under Robolectric with the
 * test backend. It borrows AccountScreensTest's helpers to open activities, type, pick from
 * wheels, wait for toasts and follow started activities. Profile edits, phone binding, logout and
 * account deletion are checked both on screen and in the user cached by UserService. The invite
 * screen is checked by decoding its QR bitmap and walking its share board.
 */
package com.dormevik.astro;

import static com.dormevik.astro.AccountScreensTest.open;
import static com.dormevik.astro.AccountScreensTest.pick;
import static com.dormevik.astro.AccountScreensTest.started;
import static com.dormevik.astro.AccountScreensTest.text;
import static com.dormevik.astro.AccountScreensTest.time;
import static com.dormevik.astro.AccountScreensTest.toast;
import static com.dormevik.astro.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.model.WebModel;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.AboutActivity;
import com.dormevik.astro.ui.InviteActivity;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.ui.PushSetupActivity;
import com.dormevik.astro.ui.RegisterActivity;
import com.dormevik.astro.ui.SetupActivity;
import com.dormevik.astro.ui.SuggestionsActivity;
import com.dormevik.astro.ui.UserCompletedActivity;
import com.dormevik.astro.ui.WebActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, about, legal pages, feedback, invite and push settings against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void setUp() throws Exception {
        Testing.backend();
    }

    @Test
    public void editProfileInSettingsAndSave() throws Exception {
        // a WeChat account that left the profile form: its nick is still empty
        LoginActivity login = AccountScreensTest.consentedLogin();
        login.findViewById(R.id.login_wx_iv).performClick();
        started(login, UserCompletedActivity.class);
        // The settings screen shows that account's empty nick before anything is typed.
        SetupActivity a = open(SetupActivity.class, null);
        assertEquals("", text(a, R.id.nick_et));
        // The nick is typed with a trailing space and expected back trimmed once saved.
        type(a, R.id.nick_et, "小明同学 ");
        pick(a, R.id.sex_ll, 1);
        assertEquals("女", text(a, R.id.sex_tv));
        // February 29 at 23:00 is shown with seconds, and from this date the saved user later gets
        // 双鱼座 as its sign.
        time(a, R.id.birthday_ll, 1996, 2, 29, 23);
        assertEquals("1996-02-29 23:00:00", text(a, R.id.birthday_tv));
        // Picking indices 2, 0 and 2 on the three address wheels gives "上海市 上海市 徐汇区" in the saved
        // user.
        pick(a, R.id.address_ll, 2, 0, 2);
        assertFalse(a.isFinishing());
        // The screen stays open until the toolbar's save text is tapped; success shows "更新成功" and
        // finishes it.
        a.findViewById(R.id.ktoolbar_right_tv).performClick();
        toast("更新成功");
        assertTrue(a.isFinishing());
        // The cached user is updated after the request returns, so the trimmed nick is awaited
        // before the other fields are read.
        Testing.await(() -> "小明同学".equals(UserService.getInstance().getUser().getNick()));
        UserModel user = UserService.getInstance().getUser();
        assertEquals("女", user.getSex());
        assertEquals("1996-02-29 23:00:00", user.getBirthday());
        assertEquals("双鱼座", user.getConstellation());
        assertEquals("上海市 上海市 徐汇区", user.getNowAddress());
    }

    @Test
    public void bindButtonsShowTheNotice() throws Exception {
        AccountScreensTest.qqUser();
        SetupActivity a = open(SetupActivity.class, null);
        // The account made by qqUser() shows its bind button as bound and hides the other social
        // row.
        assertEquals("已绑定", text(a, R.id.qq_bind_bt));
        assertEquals(View.GONE, a.findViewById(R.id.wechat_ll).getVisibility());
        a.findViewById(R.id.qq_bind_bt).performClick();
        assertTrue(text(a, R.id.tv_content).contains("目前无法解绑账号"));
        // Back does not finish the activity while the notice is up. Only the notice's confirm
        // button closes it, after which tv_content is gone.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tv_confirm).performClick();
        assertNull(a.findViewById(R.id.tv_content));
    }

    @Test
    public void bindPhoneFromTheAccountRow() throws Exception {
        UserModel user = AccountScreensTest.qqUser();
        SetupActivity setup = open(SetupActivity.class, null);
        // The account row reads "点击绑定账号", and its click starts RegisterActivity, which is then
        // opened from that intent.
        assertEquals("点击绑定账号", text(setup, R.id.user_tv));
        setup.findViewById(R.id.user_ll).performClick();
        RegisterActivity a = open(RegisterActivity.class, started(setup, RegisterActivity.class));
        // Here the register button binds the number to the current account instead of creating
        // one: the cached user gains the phone, and logging in with it yields the same uid.
        String phone = AccountScreensTest.newPhone(), code = AccountScreensTest.smsCode(a, phone);
        type(a, R.id.code_et, code);
        type(a, R.id.psw_et, "123456");
        a.findViewById(R.id.register_bt).performClick();
        toast("绑定成功");
        assertTrue(a.isFinishing());
        assertEquals(phone, UserService.getInstance().getUser().getPhone());
        assertEquals(user.getUid(), Testing.login(phone).getUid());
    }

    @Test
    public void logOut() throws Exception {
        Testing.login("13800138003");
        SetupActivity a = open(SetupActivity.class, null);
        // Logging out needs no confirmation: the click alone clears the login and finishes the
        // screen.
        a.findViewById(R.id.logout_bt).performClick();
        assertFalse(UserService.getInstance().isLogin());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteTheAccountFromAbout() throws Exception {
        UserModel user = AccountScreensTest.qqUser();
        AboutActivity a = open(AboutActivity.class, null);
        a.findViewById(R.id.logoff_tv).performClick();
        // Deletion asks first, and tv_confirm is the confirm button of that dialog.
        a.findViewById(R.id.tv_confirm).performClick();
        toast("你的账号已注销");
        assertTrue(a.isFinishing());
        assertFalse(UserService.getInstance().isLogin());
        // Putting the old user back in the cache and syncing shows that the server now refuses
        // that account with HTTP 403.
        UserService.getInstance().saveUser(user);
        assertEquals(403, ApiManager.getInstance().getApiService().syncUser().execute().code());
    }

    @Test
    public void legalPagesOpenInWebActivity() throws Exception {
        AboutActivity a = open(AboutActivity.class, null);
        assertEquals("v1.0.0", text(a, R.id.version_tv));
        int[] rows = {R.id.user_tv, R.id.privacy_tv, R.id.disclaimer_tv};
        String[] titles = {"用户协议", "隐私协议", "免责声明"};
        Intent intent = null;
        // Each row starts WebActivity with a WebModel extra whose title names the page. Only the
        // last intent, the disclaimer's, is then opened to check its title bar and the URL its
        // WebView loaded.
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            intent = started(a, WebActivity.class);
            assertEquals(titles[i], ((WebModel) intent.getSerializableExtra("data")).getTitle());
        }
        WebActivity web = open(WebActivity.class, intent);
        assertEquals("免责声明", text(web, R.id.ktoolbar_title_tv));
        assertEquals("http://www.sample-site.example/disclaimer.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void feedbackNeedsContentAndContact() throws Exception {
        SuggestionsActivity a = open(SuggestionsActivity.class, null);
        a.findViewById(R.id.commit_bt).performClick();
        assertEquals("请输入你的宝贵意见", ShadowToast.getTextOfLatestToast());
        type(a, R.id.lines_et, "星盘很准");
        // The counter shows the typed length out of 240, so four characters give "4/240".
        assertEquals("4/240", text(a, R.id.lines_count_tv));
        // Content and contact are checked in that order, each with its own toast, before the
        // feedback is sent.
        a.findViewById(R.id.commit_bt).performClick();
        assertEquals("请输入你的联系方式", ShadowToast.getTextOfLatestToast());
        type(a, R.id.contact_et, "13800138000");
        a.findViewById(R.id.commit_bt).performClick();
        toast("我们已经收到了你的意见");
        assertTrue(a.isFinishing());
    }

    /**
     * Native graphics mode gives bitmaps real pixel data, which the QR decoding below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteShowsTheLinksQrCodeAndSharesIt() throws Exception {
        UserModel user = Testing.login("13800138002");
        // The expected link ends with the logged-in user's uid.
        String link = "http://www.starapp.example/astro/html/downPage.html?invite=astro*" + user.getUid();
        InviteActivity a = open(InviteActivity.class, null);
        ImageView qr = a.findViewById(R.id.qr_iv);
        int size = BGAQRCodeUtil.dp2px(a, 240);
        // The QR bitmap is ready once its width equals 240 dp in pixels, so that width is awaited.
        Testing.await(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == size);
        // The bitmap is copied into a white buffer 40 pixels larger each way, offset by 20 rows
        // plus 20 columns, which leaves a 20-pixel white margin for the decoder. For size 240 the
        // buffer is 280 by 280, and the copy starts at index 20·280+20 = 5620.
        int[] pixels = new int[(size + 40) * (size + 40)];
        Arrays.fill(pixels, Color.WHITE);
        ((BitmapDrawable) qr.getDrawable()).getBitmap().getPixels(pixels, 20 * (size + 40) + 20, size + 40, 0, 0, size, size);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size + 40, size + 40, pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());

        a.findViewById(R.id.share_bt).performClick();
        // The board is an AlertDialog. Items 0 and 5 each start a chooser wrapping an intent whose
        // EXTRA_TEXT ends with the link, while item 9 only shows a toast.
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("微信", board.getItems()[0]);
        assertEquals("复制链接", board.getItems()[9]);
        board.clickOnItem(0);
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        a.findViewById(R.id.share_bt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        chooser = shadowOf(a).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        a.findViewById(R.id.share_bt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        assertEquals("复制链接按钮", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushSwitchTurnsPushOnAndOff() {
        PushSetupActivity a = open(PushSetupActivity.class, null);
        Switch push = a.findViewById(R.id.push_switch);
        // The switch mirrors the push agent's current state, whatever it is, and each click
        // toggles that state. After two clicks the state is back, and the last toast names it.
        boolean was = AstroApp.getInstance().getPushAgent().isEnabled();
        assertEquals(was, push.isChecked());
        push.performClick();
        assertEquals(!was, AstroApp.getInstance().getPushAgent().isEnabled());
        push.performClick();
        assertEquals(was, AstroApp.getInstance().getPushAgent().isEnabled());
        assertEquals(was ? "推送已开启" : "推送已关闭", ShadowToast.getTextOfLatestToast());
    }
}
