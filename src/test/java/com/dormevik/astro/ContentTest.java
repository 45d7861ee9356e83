package com.dormevik.astro;

import static com.dormevik.astro.Testing.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.TimeUtils;
import com.dormevik.astro.model.CollectModel;
import com.dormevik.astro.model.MatchingModel;
import com.dormevik.astro.model.MatchingRequest;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.model.PsychologicalModel;
import com.dormevik.astro.service.AdService;
import com.dormevik.astro.ui.ChooseActivity;
import com.dormevik.astro.ui.CollectActivity;
import com.dormevik.astro.ui.ConstellationMatchResultActivity;
import com.dormevik.astro.ui.ConstellationMatchingActivity;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.ui.NewsActivity;
import com.dormevik.astro.ui.NewsDetailActivity;
import com.dormevik.astro.ui.PsychologicalListActivity;
import com.dormevik.astro.ui.PsychologyDetailActivity;
import com.dormevik.astro.ui.TestActivity;
import com.dormevik.astro.ui.fragment.PsychologicalFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Articles and collecting them, the psychology tab, its categories and tests, sign pairing. */
public class ContentTest extends ScreenTest {

    static int icon(View root) {
        return shadowOf(((ImageView) root.findViewById(R.id.ktoolbar_right_iv)).getDrawable()).getCreatedFromResId();
    }

    static void toast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Each screen gets its own copy of the extra, as from a parcel on a device. */
    static Intent article(int id) {
        NewsModel brief = new NewsModel();
        brief.setId(id);
        return new Intent().putExtra("data", brief);
    }

    @Test
    public void newsListLoadsPageByPageAndRefreshes() throws Exception {
        Activity activity = open(NewsActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 10);
        await(() -> list.getChildCount() > 0);
        assertEquals("水星逆行来了，这些事情要留意", text(list.getChildAt(0), R.id.title_tv));
        assertEquals("星运编辑部 " + TimeUtils.millis2String(1796950800000L), text(list.getChildAt(0), R.id.from_tv));
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        idle(200);
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollBy(0, -100000);
        drag(activity.findViewById(R.id.refreshLayout), 100, 100, 100, 500);
        list.getChildAt(0).performClick(); // an old row, tapped before the first page is back
        assertEquals(1, ((NewsModel) next(activity).getSerializableExtra("data")).getId());
        await(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 100000);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(11, list.getChildAdapterPosition(last));
        last.performClick();
        assertEquals(12, ((NewsModel) next(activity).getSerializableExtra("data")).getId());
    }

    @Test
    public void articleIsCollectedAndUncollected() throws Exception {
        Activity guest = open(NewsDetailActivity.class, article(2));
        View g = guest.getWindow().getDecorView();
        await(() -> text(g, R.id.title_tv).equals("十二星座的冬日治愈清单"));
        assertEquals("星运编辑部", text(g, R.id.from_tv));
        assertEquals(TimeUtils.millis2String(1796605200000L), text(g, R.id.time_tv));
        assertEquals(R.mipmap.icon_like_gray, icon(g));
        g.findViewById(R.id.ktoolbar_right_iv).performClick();
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

        Testing.login("13800138000");
        View a = open(NewsDetailActivity.class, article(2)).getWindow().getDecorView();
        a.findViewById(R.id.ktoolbar_right_iv).performClick();
        toast("收藏成功");
        assertEquals(R.mipmap.icon_like_red_on, icon(a));

        View b = open(NewsDetailActivity.class, article(2)).getWindow().getDecorView();
        await(() -> icon(b) == R.mipmap.icon_like_red_on);
        b.findViewById(R.id.ktoolbar_right_iv).performClick();
        toast("已取消收藏");
        assertEquals(R.mipmap.icon_like_gray, icon(b));
        a.findViewById(R.id.ktoolbar_right_iv).performClick();
        toast("还没有收藏");
        assertEquals(R.mipmap.icon_like_red_on, icon(a));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // a phone's screen, where the list is taller than the page
    public void psychologyHomeCategoryAndBanner() throws Exception {
        AdService.saveAds(api().base().execute().body().getData().getAdModels());
        View root = host(new PsychologicalFragment()).requireView();
        RecyclerView tops = root.findViewById(R.id.top_rv), types = root.findViewById(R.id.type_rv), all = root.findViewById(R.id.all_rv);
        await(() -> tops.getChildCount() == 3 && types.getChildCount() == 4 && all.getChildCount() == 6);
        assertEquals("你在爱情里是什么角色？", text(tops.getChildAt(1), R.id.item_title_tv));
        assertEquals("2026-12-08", text(all.getChildAt(0), R.id.item_time_tv));

        ViewPager pager = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner_home)).getChildAt(0);
        await(() -> pager.getChildCount() == 1);
        pager.getChildAt(0).performClick();
        Intent banner = next((Activity) root.getContext());
        assertEquals(PsychologyDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(1, ((PsychologicalModel) banner.getSerializableExtra("data")).getId());

        types.getChildAt(0).performClick();
        Intent category = next((Activity) root.getContext());
        assertEquals(PsychologicalListActivity.class.getName(), category.getComponent().getClassName());
        Activity list = open(PsychologicalListActivity.class, category);
        View l = list.getWindow().getDecorView();
        RecyclerView tests = l.findViewById(R.id.recyclerView);
        await(() -> tests.getChildCount() == 2);
        assertEquals("情感", text(l, R.id.ktoolbar_title_tv));
        assertEquals("你适合什么样的另一半？", text(tests.getChildAt(1), R.id.item_title_tv));
        tests.getChildAt(0).performClick();
        assertEquals(2, ((PsychologicalModel) next(list).getSerializableExtra("data")).getId());
    }

    @Test
    public void testIsShownAndCollected() throws Exception {
        PsychologicalModel model = api().getPsychologicalHome().execute().body().getData().getTops().get(2);
        Intent intent = new Intent().putExtra("data", model);
        Activity guest = open(PsychologyDetailActivity.class, intent);
        View g = guest.getWindow().getDecorView();
        assertEquals("测测你的职场天赋", text(g, R.id.title_tv));
        assertEquals(model.getDesc(), text(g, R.id.desc_tv));
        g.findViewById(R.id.ktoolbar_right_iv).performClick();
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

        Testing.login("13800138002");
        View a = open(PsychologyDetailActivity.class, intent).getWindow().getDecorView();
        a.findViewById(R.id.ktoolbar_right_iv).performClick();
        toast("收藏成功");
        View b = open(PsychologyDetailActivity.class, intent).getWindow().getDecorView();
        await(() -> icon(b) == R.mipmap.icon_like_red_on);
        b.findViewById(R.id.ktoolbar_right_iv).performClick();
        toast("已取消收藏");
        assertEquals(R.mipmap.icon_like_gray, icon(b));
    }

    @Test
    public void signPairingFromTestActivityGivesTheResultOfBothWheels() throws Exception {
        Activity test = open(TestActivity.class, null);
        test.findViewById(R.id.button1).performClick();
        Intent start = next(test);
        assertEquals(ConstellationMatchingActivity.class.getName(), start.getComponent().getClassName());
        Activity matching = open(ConstellationMatchingActivity.class, start);
        View root = matching.getWindow().getDecorView();
        await(() -> text(root, R.id.center_left_tv).equals("白羊座") && text(root, R.id.center_right_tv).equals("白羊座"));
        assertEquals("3.21-4.19", text(root, R.id.date_left_tv));
        View wheel = root.findViewById(R.id.wheel_menu_right);
        float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f, r = cy * 0.8f;
        drag(wheel, cx, cy - r, cx + r * (float) Math.cos(Math.toRadians(-60)), cy + r * (float) Math.sin(Math.toRadians(-60)));
        idle(500);
        assertEquals("双鱼座", text(root, R.id.center_right_tv));
        assertEquals("双鱼座", text(root, R.id.right_name_tv));
        root.findViewById(R.id.left_view).performClick();
        Intent choose = next(matching);
        assertEquals(1, choose.getIntExtra("direction", 0));
        Activity chooser = open(ChooseActivity.class, choose);
        View pager = chooser.findViewById(R.id.view_pager);
        drag(pager, pager.getWidth() - 10, 100, 10, 100); // swiped, not tapped, to the next page
        assertEquals("选择明星", text(chooser.getWindow().getDecorView(), R.id.ktoolbar_title_tv));
        find(chooser.getWindow().getDecorView(), "明星").performClick();
        await(() -> find(chooser.getWindow().getDecorView(), "玛丽莲·梦露") != null);
        row(find(chooser.getWindow().getDecorView(), "玛丽莲·梦露")).performClick();
        idle(500);
        assertEquals("双子座", text(root, R.id.center_left_tv));
        assertEquals("玛丽莲·梦露", text(root, R.id.left_name_tv));

        root.findViewById(R.id.commit_bt).performClick();
        await(matching::isFinishing);
        Intent intent = next(matching);
        assertEquals(ConstellationMatchResultActivity.class.getName(), intent.getComponent().getClassName());
        MatchingRequest request = new MatchingRequest();
        request.setMale("双子座");
        request.setFemale("双鱼座");
        MatchingModel expected = api().getConstellationMatching(request).execute().body().getData();
        View result = open(ConstellationMatchResultActivity.class, intent).getWindow().getDecorView();
        assertEquals("玛丽莲·梦露", text(result, R.id.left_name_tv));
        assertEquals("双鱼座", text(result, R.id.right_name_tv));
        assertEquals("" + expected.getScore(), text(result, R.id.score_tv));
        assertEquals(expected.getLongScore(), ((RatingBar) result.findViewById(R.id.long_rb)).getRating(), 0);
        assertTrue(text(result, R.id.warning_tv).startsWith("双子座与双鱼座"));
    }

    @Test
    public void myCollectionsShowBothTabs() throws Exception {
        Testing.login("13800138003");
        for (String[] c : new String[][]{{"1", "3"}, {"1", "5"}, {"2", "4"}}) {
            CollectModel model = new CollectModel();
            model.setType(Integer.parseInt(c[0]));
            model.setTargetId(c[1]);
            assertTrue(api().collect(model).execute().body().isSucceed());
        }
        Activity activity = open(CollectActivity.class, null);
        View root = activity.getWindow().getDecorView();
        await(() -> find(root, "如果你是一种动物") != null && find(root, "金星进入摩羯座：感情更看重承诺") != null);
        assertTrue(find(root, "满月之夜：释放与放下的仪式") != null);
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        for (Fragment page : fm.getFragments()) { // each page's view made again, the page kept
            if (page.getId() != R.id.view_pager) continue;
            int count = ((RecyclerView) page.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
            fm.beginTransaction().detach(page).commitNow();
            fm.beginTransaction().attach(page).commitNow();
            RecyclerView again = page.requireView().findViewById(R.id.recyclerView);
            await(() -> again.getAdapter().getItemCount() > 0);
            assertEquals(count, again.getAdapter().getItemCount());
        }
        row(find(root, "金星进入摩羯座：感情更看重承诺")).performClick();
        assertEquals(5, ((NewsModel) next(activity).getSerializableExtra("data")).getId());

        find(root, "心测").performClick();
        assertEquals("心测 收藏", text(root, R.id.ktoolbar_title_tv));
        assertEquals(1, ((ViewPager) root.findViewById(R.id.view_pager)).getCurrentItem());
        row(find(root, "如果你是一种动物")).performClick();
        assertEquals(4, ((PsychologicalModel) next(activity).getSerializableExtra("data")).getId());
        View pager = root.findViewById(R.id.view_pager);
        drag(pager, 10, 100, pager.getWidth() - 10, 100); // swiped back, not tapped
        assertEquals("新闻 收藏", text(root, R.id.ktoolbar_title_tv));
    }
}
