/*
 * Drives the archive screens under Robolectric against the backend prepared by Testing.backend(),
 * covering listing, picking, editing, deleting and creating archives. Each test logs in or stays
 * logged out, seeds archives through the synchronous Retrofit API, then starts activities with
 * start() and clicks their views. Results are read three ways: the list's EventBus message, which
 * onEvent stores in chosen; toasts, through ShadowToast; and the server's archive list, re-read
 * with find(). Activities started through start() are kept in controllers so tearDown can close
 * them, and the test stays registered on the default EventBus for the length of each test.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.LoginRequest;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.ArchivesActivity;
import com.dormevik.astro.ui.ArchivesEditActivity;
import com.dormevik.astro.ui.LoginActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The archives: listed, created, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {
    /**
     * Holds every controller made by start(); tearDown walks it to pause, stop and destroy each
     * activity, so no activity outlives its test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The archive carried by the last CHOOSE_ARCHIVES_DONE message; it stays null until the list
     * sends one.
     */
    private ArchivesModel chosen;

    /**
     * Called through the default EventBus while this test is registered; the message is compared
     * by reference, and any other message is ignored.
     */
    @Subscribe
    public void onEvent(EventBusMessage message) {
        if (message == EventBusMessage.CHOOSE_ARCHIVES_DONE) chosen = (ArchivesModel) message.getData();
    }

    @Before
    public void setUp() throws Exception {
        // The backend is prepared before the bus registration and before any test logs in or seeds
        // data.
        Testing.backend();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The test is unregistered before the activities are destroyed, so a message posted during
        // teardown does not reach a finished test.
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    /**
     * Robolectric's setup() takes the activity through create, start and resume, so its views
     * exist when it is returned.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controllers.add(c.setup());
        return c.get();
    }

    private static List<ArchivesModel> archives() throws Exception {
        // The call runs on the test thread, and the chained getData() needs a body, so a reply
        // without one throws and fails the calling test.
        return ApiManager.getInstance().getApiService().getArchives().execute().body().getData();
    }

    private static ArchivesModel find(String name) throws Exception {
        // Names must match exactly, and the first hit wins; null means the server lists no such
        // archive, which is how removals and renames are proved.
        for (ArchivesModel m : archives()) if (name.equals(m.getName())) return m;
        return null;
    }

    /**
     * Seeds one archive for the logged-in user with fixed details and tag id 3, which the edit
     * test expects to see as its relation label; the reply is not checked.
     */
    private static void add(String name) throws Exception {
        ArchivesModel m = new ArchivesModel();
        m.setName(name);
        m.setAvatar("@/data/pic/avatar3.png");
        m.setTagId(3);
        m.setSex("女");
        m.setBirthday("1968-05-04 12:00:00");
        m.setBirthplace("上海市 上海市 黄浦区");
        // The current address copies the birthplace, so both fields are filled.
        m.setNowAddress(m.getBirthplace());
        ApiManager.getInstance().getApiService().addArchives(m).execute();
    }

    /** The list's row for the archive of that name, once loaded. */
    private static View row(ArchivesActivity list, String name) throws Exception {
        // Rows appear only after the list loads, so only laid-out children are scanned; found is a
        // one-slot array because the lambda can capture only effectively final locals.
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        View[] found = new View[1];
        Testing.await(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.item_name_tv);
                // If two rows share the name, the later child wins.
                if (t != null && name.contentEquals(t.getText())) found[0] = rv.getChildAt(i);
            }
            // The condition handed to Testing.await holds once a row showing exactly that name is
            // present.
            return found[0] != null;
        });
        return found[0];
    }

    private static ViewGroup swipeMenu(View row) {
        // The children of the swipe menu are its buttons, and the tests index them by position.
        return row.findViewById(R.id.swipe_right);
    }

    /**
     * The latest toast is read straight after the click, so the check under test must show its
     * message synchronously when commit is tapped.
     */
    private static void commit(Activity edit, String toast) {
        edit.findViewById(R.id.commit_bt).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tapping the row opens a picker dialog, and its view tagged "submit" confirms whichever entry
     * is preselected.
     */
    private static void pick(Activity a, int rowId) {
        a.findViewById(rowId).performClick();
        a.getWindow().getDecorView().findViewWithTag("submit").performClick();
    }

    @Test
    public void archivesListedAndOnePicked() throws Exception {
        // The nick returned by login names the user's own archive row.
        String nick = Testing.login("13800138000").getNick();
        ArchivesActivity list = start(ArchivesActivity.class, null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tips_ll).getVisibility());
        ((ViewGroup) row(list, nick).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        // The first child of the row's content posted CHOOSE_ARCHIVES_DONE with the user's own
        // archive, whose tag id is 1.
        assertEquals(nick, chosen.getName());
        assertEquals(1, chosen.getTagId());
        // Picking an archive closes the list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void archivesNeedLogin() throws Exception {
        // With no login beforehand, the list finishes itself, and its next started activity is the
        // login screen.
        ArchivesActivity list = start(ArchivesActivity.class, null);
        Testing.await(list::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void archiveEditedFromTheList() throws Exception {
        Testing.login("13800138002");
        add("阿姨");
        ArchivesActivity list = start(ArchivesActivity.class, null);
        ViewGroup menu = swipeMenu(row(list, "阿姨"));
        // An archive that is not the user's own offers two menu buttons, and the second one opens
        // the editor.
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(1).performClick();
        // The editor may be started after the click returns, so the intent is peeked until
        // present, then taken and handed to a new ArchivesEditActivity.
        Testing.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ArchivesEditActivity edit = start(ArchivesEditActivity.class, intent);
        EditText name = edit.findViewById(R.id.name_et);
        assertEquals("阿姨", name.getText().toString());
        // Tag id 3, seeded by add(), appears here as its relation label.
        assertEquals("家人", ((TextView) edit.findViewById(R.id.tag_tv)).getText().toString());
        name.setText("小姨");
        edit.findViewById(R.id.commit_bt).performClick();
        // The editor finishes once the save completes, and only then is the toast checked.
        Testing.await(edit::isFinishing);
        assertEquals("修改档案成功", ShadowToast.getTextOfLatestToast());
        // The renamed archive keeps its birthday and the old name is gone, so saving updated the
        // record instead of adding a new one.
        assertEquals("1968-05-04 12:00:00", find("小姨").getBirthday());
        assertNull(find("阿姨"));
    }

    @Test
    public void archiveDeletedButNotMyOwn() throws Exception {
        String nick = Testing.login("13800138003").getNick();
        add("表哥");
        ArchivesActivity list = start(ArchivesActivity.class, null);
        ViewGroup own = swipeMenu(row(list, nick));
        // The user's own archive has a single menu button, the edit one, so it cannot be deleted
        // from the list.
        assertEquals(1, own.getChildCount());
        assertEquals("编辑", ((TextView) ((ViewGroup) own.getChildAt(0)).getChildAt(1)).getText().toString());
        ViewGroup other = swipeMenu(row(list, "表哥"));
        // For another archive, one tap on the first button deletes it, and the list stays open
        // afterwards.
        other.getChildAt(0).performClick();
        Testing.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find("表哥"));
        assertFalse(list.isFinishing());
    }

    @Test
    public void lastArchiveDeletedLeavesTheListEmpty() throws Exception {
        // A type-2 login with an openId made unique by System.nanoTime() gives an account no other
        // test used; the returned user is saved by hand through UserService.
        LoginRequest wechat = new LoginRequest();
        wechat.setLoginType(2);
        wechat.setOpenId("wx" + System.nanoTime());
        UserService.getInstance().saveUser(ApiManager.getInstance().getApiService().login(wechat).execute().body().getData());
        add("表弟");
        ArchivesActivity list = start(ArchivesActivity.class, null);
        swipeMenu(row(list, "表弟")).getChildAt(0).performClick();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        Testing.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the adapter count and the RecyclerView's laid-out children must reach zero, so the
        // row has to leave the screen as well as the data.
        Testing.await(() -> rv.getAdapter().getItemCount() == 0 && rv.getChildCount() == 0);
    }

    @Test
    public void archiveCreatedAfterEachOfItsChecks() throws Exception {
        Testing.login("13800138002");
        ArchivesEditActivity edit = start(ArchivesEditActivity.class, null);
        // The relation row becomes enabled once the editor has loaded, so the commits start only
        // after that.
        Testing.await(() -> edit.findViewById(R.id.tag_ll).isEnabled());
        // Each commit below stops at the next unmet check, in this order: avatar, name, relation,
        // sex, birthday, birthplace, current address.
        commit(edit, "请选择头像");
        // A 60×40 PNG in the public Pictures folder gives the picture selector one item, at grid
        // position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.avatar_iv).performClick();
        // The selector is started by hand from the editor's intent, and its result intent is fed
        // back with receiveResult.
        Intent asked = shadowOf(edit).getNextStartedActivity();
        Activity picker = start(PictureSelectorActivity.class, asked);
        ((GridView) picker.getWindow().getDecorView().findViewWithTag("grid")).performItemClick(null, 0, 0);
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        commit(edit, "请输入名字");
        ((EditText) edit.findViewById(R.id.name_et)).setText("  小林 ");
        // The name was typed with surrounding spaces; the later find() by the bare name shows it
        // was trimmed before saving.
        commit(edit, "请选择关系");
        // The preselected relation and sex are confirmed here, and the saved archive reads them
        // back below.
        pick(edit, R.id.tag_ll);
        commit(edit, "请选择性别");
        pick(edit, R.id.sex_ll);
        commit(edit, "请选择生日");
        // Sets the birthday to 1990-06-01 08:00 through the picker helper in AccountScreensTest.
        AccountScreensTest.time(edit, R.id.birthday_ll, 1990, 6, 1, 8, 0);
        commit(edit, "请选择出生城市");
        // The birthplace dialog can need several taps before its submit view exists, so the click
        // is part of the awaited condition.
        Testing.await(() -> {
            edit.findViewById(R.id.place_ll).performClick();
            return edit.getWindow().getDecorView().findViewWithTag("submit") != null;
        });
        edit.getWindow().getDecorView().findViewWithTag("submit").performClick();
        commit(edit, "请选择现在居住城市");
        ((ToggleButton) edit.findViewById(R.id.switch_bt)).setChecked(true);
        // Turning on the switch copies the birthplace into the current address.
        assertEquals("北京市 北京市 东城区", ((TextView) edit.findViewById(R.id.address_tv)).getText().toString());
        edit.findViewById(R.id.commit_bt).performClick();
        Testing.await(edit::isFinishing);
        assertEquals("添加档案成功", ShadowToast.getTextOfLatestToast());
        ArchivesModel made = find("小林");
        assertEquals("恋人", made.getTag());
        assertEquals("男", made.getSex());
        assertEquals("1990-06-01 08:00:00", made.getBirthday());
        // The sign is derived from the 1 June birthday.
        assertEquals("双子座", made.getConstellation());
        assertEquals("北京市 北京市 东城区", made.getNowAddress());
        // The latitude comes from the chosen birthplace; it was never typed in.
        assertEquals(39.928, made.getBirthplaceLat(), 1e-6);
        // The avatar was uploaded to the local test server and stored as its file URL.
        assertTrue(made.getAvatar().startsWith("http://127.0.0.1:18080/files/"));
    }
}
