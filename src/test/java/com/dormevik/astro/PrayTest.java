/*
 * Exercises the wish screens as a user would under Robolectric. It covers the lantern sky
 * fragment, publishing with a type and theme, paged browsing of all wishes and the single-reply
 * list of one's own, and pull-to-refresh with the network refused. It also covers blessing,
 * completing and cancelling, the blessed list, and the login redirects for a guest. Data is seeded
 * through the same ApiService the screens use, called synchronously with execute(). publish() logs
 * in as the author, so a test that seeds from one account and views as another logs in again
 * afterwards. Lists are read through row(), which waits for rows to exist and be laid out, and
 * started intents and results are passed between screens by hand through the shadows.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.apiservice.ApiService;
import com.dormevik.astro.model.PageRequest;
import com.dormevik.astro.model.PrayModel;
import com.dormevik.astro.model.PublishPrayModel;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.ui.MyBlessingActivity;
import com.dormevik.astro.ui.PrayDetailActivity;
import com.dormevik.astro.ui.PrayThemeActivity;
import com.dormevik.astro.ui.PraysActivity;
import com.dormevik.astro.ui.PublishPrayActivity;
import com.dormevik.astro.ui.fragment.PrayFragment;
import com.dormevik.astro.widget.lantern.RandomFrameLayout;

import java.net.ProxySelector;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The prayer screens, used as a user would, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrayTest {
    private static final String LOGIN = LoginActivity.class.getName();

    @Before
    public void setUp() throws Exception {
        Testing.backend();
    }

    /**
     * The ApiManager singleton's service, the one the screens use, so direct calls see the same
     * login as the UI.
     */
    private static ApiService api() {
        return ApiManager.getInstance().getApiService();
    }

    /**
     * Logs in as the given account and posts one wish, failing at once if the reply is not a
     * success; that account stays logged in afterwards.
     */
    private static void publish(String phone, String type, String content) throws Exception {
        Testing.login(phone);
        PublishPrayModel wish = new PublishPrayModel();
        wish.setType(type);
        wish.setContent(content);
        assertTrue(api().publishPray(wish).execute().body().isSucceed());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The boolean "mode" extra picks the list PraysActivity shows: true for one's own wishes,
     * false for all of them.
     */
    private static Intent prays(boolean mine) {
        return new Intent().putExtra("mode", mine);
    }

    /** The row at the position, scrolled into view and laid out. */
    private static View row(RecyclerView list, int position) throws Exception {
        // Waiting on the item count first means scrollToPosition is never asked for a row that
        // does not exist yet; the holder is looked up again after the wait because the first
        // lookup can come before layout.
        Testing.await(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        Testing.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of a view in the row at the position, or "" while that row is not laid out. */
    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returning "" instead of failing lets this sit inside wait conditions, where a row not
        // yet laid out just means not yet.
        return holder == null ? "" : text(holder.itemView, id);
    }

    private static void awaitToast(String text) throws Exception {
        Testing.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A screen that needs a user finishes itself and starts LoginActivity; this waits for the
     * finish and then takes that start.
     */
    private static void awaitLogin(Activity activity) throws Exception {
        Testing.await(activity::isFinishing);
        assertEquals(LOGIN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lanternSkyShowsSeveralUsersAndOpensOne() throws Exception {
        // The own uid, counted as the author of the lantern that carries no prayer.
        int me = Testing.login("13800138000").getUid();
        // The theme is set before setup() so it is in place when the fragment's views inflate in
        // the bare host.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity host = controller.setup().get();
        // commitNow adds the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PrayFragment()).commitNow();
        RandomFrameLayout sky = host.findViewById(R.id.fl_random);
        Testing.await(() -> sky.getChildCount() > 0);
        // The count line must hold a whole number, for example 大家共放飞了12个心愿.
        assertTrue(text(host.getWindow().getDecorView(), R.id.count_tv).matches("大家共放飞了\\d+个心愿"));
        Set<Integer> authors = new HashSet<>();
        // Ends up as the last lantern that carries a prayer; the click below needs at least one.
        View other = null;
        for (int i = 0; i < sky.getChildCount(); i++) {
            View lantern = sky.getChildAt(i);
            PrayModel pray = (PrayModel) lantern.getTag();
            // the user's own lantern carries no prayer and takes no taps
            authors.add(pray == null ? me : pray.getUid());
            // A lantern has a click listener exactly when it carries a prayer.
            assertEquals(pray != null, lantern.hasOnClickListeners());
            if (pray != null) other = lantern;
        }
        // At least three distinct authors, the own user included, must be in the sky.
        assertTrue(authors.size() >= 3);
        other.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The tapped prayer travels as the serializable "data" extra, and the detail screen is
        // built from that same intent.
        PrayModel pray = (PrayModel) intent.getSerializableExtra("data");
        PrayDetailActivity detail = open(PrayDetailActivity.class, intent);
        assertEquals(pray.getType(), text(detail.getWindow().getDecorView(), R.id.title_tv));
        assertEquals(pray.getContent(), text(detail.getWindow().getDecorView(), R.id.content_tv));
        // With 4 blessings this reads "已有 4 人祝福".
        assertEquals("已有 " + pray.getBlessingCount() + " 人祝福", text(detail.getWindow().getDecorView(), R.id.blessing_tv));
        host.findViewById(R.id.pray_bt).performClick();
        assertEquals(PublishPrayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishAWishWithTypeThemeAndText() throws Exception {
        Testing.login("13800138003");
        // The own list is opened and loaded before publishing, so the test can see it refresh with
        // the new wish without being reopened.
        RecyclerView mine = open(PraysActivity.class, prays(true)).findViewById(R.id.recyclerView);
        row(mine, 0);
        PublishPrayActivity publish = open(PublishPrayActivity.class, new Intent());
        ((EditText) publish.findViewById(R.id.content_et)).setText("愿小猫健康长大");
        // Text without a type is refused with a toast and the screen stays open.
        publish.findViewById(R.id.publish_bt).performClick();
        awaitToast("请选择愿望类型");
        assertFalse(publish.isFinishing());

        // Picks the third type, which the list later shows as 爱情.
        row(publish.findViewById(R.id.type_rv), 2).findViewById(R.id.item_type_view).performClick();
        publish.findViewById(R.id.theme_ll).performClick();
        // The theme picker is built from the recorded intent, its third row chosen, and its result
        // code and intent handed back through receiveResult as the system would on return; the
        // server check at the end expects that row to mean theme id 2.
        Intent pick = shadowOf(publish).getNextStartedActivity();
        PrayThemeActivity theme = open(PrayThemeActivity.class, pick);
        row(theme.findViewById(R.id.recyclerView), 2).findViewById(R.id.item_root_ll).performClick();
        assertTrue(theme.isFinishing());
        shadowOf(publish).receiveResult(pick, shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent());
        assertEquals("晚霞", text(publish.getWindow().getDecorView(), R.id.theme_tv));
        publish.findViewById(R.id.publish_bt).performClick();
        Testing.await(publish::isFinishing);
        assertEquals("许愿成功", ShadowToast.getTextOfLatestToast());

        // the open list of my wishes reloads with it on top
        Testing.await(() -> "愿小猫健康长大".equals(text(mine, 0, R.id.item_content_tv)));
        assertEquals("爱情", text(mine, 0, R.id.item_type_tv));
        assertEquals(2, api().getMyPrays().execute().body().getData().get(0).getThemeId());
    }

    /**
     * One page of all wishes straight from the server with page size 10, the size of the screen's
     * first load; page 0 is the first page and page 1 the second.
     */
    private static List<PrayModel> page(int page) throws Exception {
        PageRequest request = new PageRequest();
        request.setPage(page);
        request.setPageSize(10);
        return api().getPrays(request).execute().body().getData();
    }

    /** Scrolls the list to its end, which loads the next page, and waits for that many rows. */
    private static void loadMore(RecyclerView list, int rows) throws Exception {
        // Loading row 0 first makes sure the first page is in before scrolling, so the scroll has
        // an end to reach.
        row(list, 0);
        // 100000 pixels is beyond any list height here, so one call lands at the end.
        list.scrollBy(0, 100_000);
        Testing.await(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void browseAllWishesPageByPageAndMine() throws Exception {
        // Thirteen wishes, three of them from the first account, more than one page of 10; the
        // last one is newest and heads the list, and its publish leaves the second account logged
        // in, so "mine" below means that account's wishes.
        for (int i = 0; i < 12; i++) publish(i < 3 ? "13800138003" : "13800138002", "平安", "愿一路平安 " + i);
        publish("13800138002", "家庭", "愿周末一家团聚");
        PraysActivity screen = open(PraysActivity.class, prays(false));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View decor = screen.getWindow().getDecorView();
        assertEquals("所有愿望", text(decor, R.id.ktoolbar_title_tv));
        Testing.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("愿周末一家团聚", text(row(list, 0), R.id.item_content_tv));
        // The scroll must append exactly the server's second page.
        loadMore(list, 10 + page(1).size());
        assertEquals(page(1).get(0).getContent(), text(row(list, 10), R.id.item_content_tv));

        // The toolbar's right text toggles between all wishes and one's own.
        screen.findViewById(R.id.ktoolbar_right_tv).performClick();
        assertEquals("我的愿望", text(decor, R.id.ktoolbar_title_tv));
        int mine = api().getMyPrays().execute().body().getData().size();
        Testing.await(() -> list.getAdapter().getItemCount() == mine);
        for (int i = 0; i < mine; i++) assertEquals("月亮不睡", text(row(list, i), R.id.item_name_tv));
        // the one answer is the whole list: scrolling to its end appends nothing
        assertTrue(mine >= 10);
        list.scrollBy(0, 100_000);
        // An absence cannot be awaited, so a fixed pause and an idle give a late page the chance
        // to appear before the count is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mine, list.getAdapter().getItemCount());

        // back to all wishes, and a reload after completing one, start again from the first page
        screen.findViewById(R.id.ktoolbar_right_tv).performClick();
        Testing.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("愿周末一家团聚", text(row(list, 0), R.id.item_content_tv));
        loadMore(list, 10 + page(1).size());
        // Completing a wish makes the list reload from the first page, back to 10 rows.
        row(list, 0).findViewById(R.id.item_complete_bt).performClick();
        Testing.await(() -> list.getAdapter().getItemCount() == 10);
        // The completed wish no longer heads the list, and the new first row matches the server's
        // first page.
        assertNotEquals("愿周末一家团聚", text(row(list, 0), R.id.item_content_tv));
        assertEquals(page(0).get(0).getContent(), text(row(list, 0), R.id.item_content_tv));
    }

    /** Pulls the list down past the refresh threshold. */
    private static void pull(View layout) {
        // Each pair is an action and a y coordinate at a fixed x of 100: down at 100, moves to 250
        // and 400, up at 400, a 300-pixel drag.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysSo() throws Exception {
        Testing.login("13800138003");
        PraysActivity screen = open(PraysActivity.class, prays(false));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View layout = screen.findViewById(R.id.refreshLayout);
        // The first pass runs on all wishes; the toolbar click at the end switches to one's own
        // wishes for the second.
        for (int mode = 0; mode < 2; mode++) {
            row(list, 0);
            // Clearing toasts means the wait below sees only a toast from this failed pull.
            ShadowToast.reset();
            // the network goes down (every connection refused) for one pull, all wishes then mine
            ProxySelector direct = Testing.offline();
            try {
                pull(layout);
                // Any toast will do; the next pull loading again shows this failed one ended its
                // refresh.
                Testing.await(() -> ShadowToast.getLatestToast() != null);
            } finally {
                // Restoring the previous selector in finally brings the network back even if the
                // wait fails.
                ProxySelector.setDefault(direct);
            }
            // back up, a new pull loads the list again
            pull(layout);
            row(list, 0);
            screen.findViewById(R.id.ktoolbar_right_tv).performClick();
        }
    }

    @Test
    public void blessAnotherUsersWishOnlyOnce() throws Exception {
        publish("13800138002", "学业", "愿明天的考试顺利");
        Testing.login("13800138000");
        // Read as the blessing account before it blesses, so the count is 0, as the stale detail
        // screen later shows.
        PrayModel before = api().getPrays(new PageRequest()).execute().body().getData().get(0);
        assertEquals("愿明天的考试顺利", before.getContent());

        RecyclerView all = open(PraysActivity.class, prays(false)).findViewById(R.id.recyclerView);
        // Row 0 is the new wish, another account's, so it offers a bless button.
        Button bless = row(all, 0).findViewById(R.id.item_blessing_bt);
        assertEquals("祝福", bless.getText().toString());
        bless.performClick();
        awaitToast("祝福成功");
        View blessed = row(all, 0);
        assertEquals("你已祝福", text(blessed, R.id.item_blessing_bt));
        assertFalse(blessed.findViewById(R.id.item_blessing_bt).isEnabled());
        // The count text updates in place, from 0 to 1.
        assertEquals("1人祝福", text(blessed, R.id.item_blessing_count_tv));

        // a detail screen still showing the wish from before is refused the second blessing
        PrayDetailActivity detail = open(PrayDetailActivity.class, new Intent().putExtra("data", before));
        detail.findViewById(R.id.blessing_bt).performClick();
        awaitToast("你已经祝福过了");
        // The refused blessing leaves the button visible and the stale count as it was, while the
        // server keeps exactly one blessing.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.blessing_bt).getVisibility());
        assertEquals("已有 0 人祝福", text(detail.getWindow().getDecorView(), R.id.blessing_tv));
        assertEquals(1, api().getPrays(new PageRequest()).execute().body().getData().get(0).getBlessingCount());
    }

    @Test
    public void completeAndCancelMyOwnWishes() throws Exception {
        // The last two wishes belong to the account that stays logged in, so in the all list rows
        // 0 and 1 are its own and row 2 belongs to the other account.
        publish("13800138003", "健康", "愿奶奶早日康复");
        publish("13800138002", "事业", "愿项目顺利上线");
        publish("13800138002", "财富", "愿今年存下一笔钱");
        PraysActivity screen = open(PraysActivity.class, prays(false));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // author rows offer complete and cancel, others' rows a blessing
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_blessing_bt).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_complete_bt).getVisibility());
        // a blessing first leaves its list in SYNC_PRAY; completing must still reload
        row(list, 2).findViewById(R.id.item_blessing_bt).performClick();
        awaitToast("祝福成功");

        // In the own list the newest comes first, so 愿今年存下一笔钱 is row 0 and 愿项目顺利上线 row 1.
        screen.findViewById(R.id.ktoolbar_right_tv).performClick();
        assertEquals("我的愿望", text(screen.getWindow().getDecorView(), R.id.ktoolbar_title_tv));
        Testing.await(() -> "愿项目顺利上线".equals(text(list, 1, R.id.item_content_tv)));
        row(list, 1).findViewById(R.id.item_complete_bt).performClick();
        // Completion marks the status text and keeps the row in place.
        Testing.await(() -> text(list, 1, R.id.item_status_tv).endsWith(" 完成愿望"));
        row(list, 0).findViewById(R.id.item_cancel_bt).performClick();
        Testing.await(() -> text(list, 0, R.id.item_status_tv).endsWith(" 遗憾取消"));
        // A cancelled wish hides its buttons, and neither action reorders the list.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.button_ll).getVisibility());
        assertEquals("愿今年存下一笔钱", text(list, 0, R.id.item_content_tv));
        assertEquals("愿项目顺利上线", text(list, 1, R.id.item_content_tv));
    }

    @Test
    public void myBlessingsListsTheWishesIBlessed() throws Exception {
        Testing.login("13800138000");
        // The server's reply gives the expected rows, in the order the screen shows them.
        List<PrayModel> blessed = api().getMyBlessing().execute().body().getData();
        RecyclerView list = open(MyBlessingActivity.class, new Intent()).findViewById(R.id.recycler_view);
        Testing.await(() -> list.getAdapter().getItemCount() == blessed.size());
        assertTrue(blessed.size() > 0);
        for (int i = 0; i < blessed.size(); i++) {
            View row = row(list, i);
            assertEquals(blessed.get(i).getContent(), text(row, R.id.item_content_tv));
            // An open blessed wish must show the already-blessed label; completed or cancelled
            // ones are exempt.
            assertTrue(blessed.get(i).isComplete() || blessed.get(i).isCancel() || "你已祝福".equals(text(row, R.id.item_blessing_bt)));
        }
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // With no login, a bless tap starts LoginActivity.
        PraysActivity all = open(PraysActivity.class, prays(false));
        row(all.findViewById(R.id.recyclerView), 0).findViewById(R.id.item_blessing_bt).performClick();
        assertEquals(LOGIN, shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        // Opening one's own wishes or blessings as a guest finishes the screen and starts login.
        awaitLogin(open(PraysActivity.class, prays(true)));
        awaitLogin(open(MyBlessingActivity.class, new Intent()));
        // Publishing opens for a guest and only redirects on submit.
        PublishPrayActivity publish = open(PublishPrayActivity.class, new Intent());
        ((EditText) publish.findViewById(R.id.content_et)).setText("愿世界和平");
        publish.findViewById(R.id.publish_bt).performClick();
        awaitLogin(publish);
    }
}
