/*
 * Exercises the charts tab and the chooser screen under Robolectric: natal, sky and transit
 * charts; the planet and reading tabs; display settings; and picking another archive, a famous
 * person or a sign. openTab() hosts the tab fragment in a bare FragmentActivity, and page() finds
 * its pages through that host. Each chart arrives as a SYNC_ASTROLABE message that onEvent stores
 * in chart. next() clears that field, runs an action and waits for a new chart, so assertions read
 * what that action produced. AstrolabeService is initialised and the test registered on the
 * EventBus before each test, and tearDown closes every started activity.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.AstrolabeSystem;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.service.AstrolabeService;
import com.dormevik.astro.service.PreferencesService;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.ChooseActivity;
import com.dormevik.astro.ui.fragment.AstrolabeAspectsFragment;
import com.dormevik.astro.ui.fragment.AstrolabeDetailFragment;
import com.dormevik.astro.ui.fragment.AstrolabeFragment;
import com.dormevik.astro.ui.fragment.AstrolabeImageFragment;
import com.dormevik.astro.ui.fragment.AstrolabePlanetFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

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

import java.util.ArrayList;
import java.util.List;

/** The charts tab (natal, sky, transit charts, settings, tabs) and choosing whose chart it is. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    /**
     * Holds every controller made by start(), and tearDown closes each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The last chart posted; next() resets it so a stale chart is never taken for the new result.
     */
    private AstrolabeModel chart;
    /**
     * The last CHOOSE_CONSTELLATION_DONE message, kept whole so both its data and its direction
     * can be read.
     */
    private EventBusMessage picked;
    /**
     * Set by openTab(); page() and the menu lookups read it, so openTab must come first.
     */
    private FragmentActivity host;

    @Subscribe
    public void onEvent(EventBusMessage message) {
        if (message == EventBusMessage.SYNC_ASTROLABE) chart = (AstrolabeModel) message.getData();
        if (message == EventBusMessage.CHOOSE_CONSTELLATION_DONE) picked = message;
    }

    @Before
    public void setUp() throws Exception {
        Testing.backend();
        // The chart service is initialised with the application before any tab or chooser uses it.
        AstrolabeService.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // The theme is applied before setup() runs onCreate, so the layouts inflate under the app
        // theme.
        c.get().setTheme(R.style.AppTheme);
        controllers.add(c.setup());
        return c.get();
    }

    /** The charts tab, hosted as MainActivity would host it; waits for its first chart if one comes. */
    private View openTab(boolean waitChart) throws Exception {
        // commitNow adds the fragment synchronously, so its views exist on return; waitChart is
        // false in tests where no chart is expected at once.
        host = start(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AstrolabeFragment()).commitNow();
        if (waitChart) Testing.await(() -> chart != null);
        return host.findViewById(android.R.id.content);
    }

    private Fragment page(Class<?> type) {
        // Searches only the host's fragment manager and returns the first fragment of that type,
        // or null.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<View> titles(View v, List<View> into) {
        // Walks the tree depth first and collects pager title views in layout order, so a list
        // index equals a tab index.
        if (v instanceof IPagerTitleView) into.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) titles(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    private static void placeDevice(String province, String city) {
        // Grants both location permissions and feeds in a GPS fix whose extras carry the province
        // and city that the chart shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // In degrees and minutes, 30.25 is 30°15′ and 120.16 is 120°9.6′, shown rounded as
        // 120°10′, hence the expected "120°10′E 30°15′N".
        l.setLatitude(30.25);
        l.setLongitude(120.16);
        l.setTime(System.currentTimeMillis());
        Bundle b = new Bundle();
        b.putString("province", province);
        b.putString("city", city);
        l.setExtras(b);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
    }

    /** Waits for the next chart after the action. */
    private AstrolabeModel next(Runnable action) throws Exception {
        // Cleared first, so the wait below ends only on a chart posted after the action.
        chart = null;
        action.run();
        Testing.await(() -> chart != null);
        return chart;
    }

    @Test
    public void myNatalChart() throws Exception {
        String nick = Testing.login("13800138000").getNick();
        View tab = openTab(true);
        // After login, the first chart the tab produces is the user's natal chart.
        View image = page(AstrolabeImageFragment.class).getView();
        assertEquals(nick, text(tab, R.id.title_tv));
        assertEquals(nick, text(image, R.id.name_tv));
        assertEquals("1995-08-18 09:30:00", text(image, R.id.birth_tv));
        assertEquals("狮子座", text(image, R.id.constellation_tv));
        assertEquals("Placidus  GMT +8:00", text(image, R.id.timezone_tv));
        // The time button is hidden for a natal chart, and only the image page is visible while
        // the other three are hidden.
        assertEquals(View.GONE, image.findViewById(R.id.time_bt).getVisibility());
        assertNotNull(((com.caverock.androidsvg.SVGImageView) image.findViewById(R.id.astrolabe_svg)).getDrawable());
        assertTrue(!page(AstrolabeImageFragment.class).isHidden() && page(AstrolabeDetailFragment.class).isHidden()
                && page(AstrolabePlanetFragment.class).isHidden() && page(AstrolabeAspectsFragment.class).isHidden());
    }

    @Test
    public void planetAspectAndReadingTabsShowTheChart() throws Exception {
        Testing.login("13800138000");
        View tab = openTab(true);
        List<View> tabs = titles(tab.findViewById(R.id.magic_indicator1), new ArrayList<>());
        // There are four tab titles; index 1 shows the planet page and index 3 the reading page.
        assertEquals(4, tabs.size());
        tabs.get(1).performClick();
        // Idling the main looper runs the posted page switch before the page's views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView planets = page(AstrolabePlanetFragment.class).getView().findViewById(R.id.recycler_view);
        // Ten planet rows, with the first row's house matching the chart's first planet entry.
        assertEquals(10, planets.getAdapter().getItemCount());
        AstrolabeModel.PlanetInfo sun = chart.getPlanetInfo().get(0);
        View row = planets.getLayoutManager().findViewByPosition(0);
        assertEquals("太阳", text(row, R.id.item_planet_tv));
        assertEquals(sun.getHouse() + "宫", text(row, R.id.item_house_tv));
        tabs.get(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tabs.get(3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View detail = page(AstrolabeDetailFragment.class).getView();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_sv).getVisibility());
        assertEquals("狮子座", text(detail, R.id.name_tv));
        AstrolabeModel.AstrolabeDetail.ElementBean e = chart.getAstrolabeDetail().getElement();
        assertEquals(e.getFire(), ((ProgressBar) detail.findViewById(R.id.fire_pb)).getProgress());
        float sum = 0;
        for (PieEntry p : ((PieChart) detail.findViewById(R.id.mode_pc)).getData().getDataSet().getEntries()) sum += p.getValue();
        // The slices of the mode pie chart add up to 100.
        assertEquals(100f, sum, 0.01f);
    }

    @Test
    public void skyChartAtTheCurrentLocation() throws Exception {
        Testing.login("13800138000");
        placeDevice("浙江省", "杭州市");
        View tab = openTab(true);
        // The menu icon opens the menu, whose entries are then found from the host.
        tab.findViewById(R.id.menu_iv).performClick();
        // The sky-chart entry produces a chart for the simulated device location.
        AstrolabeModel sky = next(() -> host.findViewById(R.id.menu_astrolabe).performClick());
        View image = page(AstrolabeImageFragment.class).getView();
        assertEquals("天象盘", text(tab, R.id.title_tv));
        assertEquals("浙江省  杭州市", text(image, R.id.address_tv));
        assertEquals("120°10′E 30°15′N", sky.getLocation());
        assertEquals(View.VISIBLE, image.findViewById(R.id.location_bt).getVisibility());
        // The reading page shows its empty view for a sky chart.
        assertEquals(View.VISIBLE, page(AstrolabeDetailFragment.class).getView().findViewById(R.id.empty_ll).getVisibility());
        tab.findViewById(R.id.menu_iv).performClick();
        host.findViewById(R.id.menu_edit).performClick();
        // Editing a sky chart is refused with a toast, and no activity is started.
        assertEquals("天象盘无法编辑", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void skyChartWithoutLocationPermission() throws Exception {
        // No login and no granted permission, so no chart is awaited.
        View tab = openTab(false);
        tab.findViewById(R.id.menu_iv).performClick();
        host.findViewById(R.id.menu_astrolabe).performClick();
        // The permission request runs through a child fragment tagged "RxPermissions"; its result
        // is fed in directly with both permissions denied, and the tab answers with a toast.
        Fragment asker = page(AstrolabeFragment.class).getChildFragmentManager().findFragmentByTag("RxPermissions");
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        asker.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限被拒绝，你将无法使用当前位置生产星盘", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTransitChart() throws Exception {
        Testing.login("13800138000");
        placeDevice("浙江省", "杭州市");
        View tab = openTab(true);
        View image = page(AstrolabeImageFragment.class).getView();
        // The switch button opens the menu fragment tagged "astrolabeMenu", and idling lets its
        // transaction finish before the lookup.
        image.findViewById(R.id.switch_bt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AstrolabeModel fate = next(() -> host.getSupportFragmentManager().findFragmentByTag("astrolabeMenu").getView().findViewById(R.id.menu_fate_ll).performClick());
        // The transit entry sets chart system type 2; its aspect names carry a transit prefix, the
        // time button shows and the location button hides.
        assertEquals(2, AstrolabeService.getAstrolabeSystem().getType());
        assertEquals("小星", fate.getName());
        assertTrue(fate.getAspectInfo().get(0).getMastName().startsWith("行运"));
        assertEquals(View.VISIBLE, image.findViewById(R.id.time_bt).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.location_bt).getVisibility());
        assertEquals(View.VISIBLE, page(AstrolabeDetailFragment.class).getView().findViewById(R.id.empty_ll).getVisibility());
    }

    private static ArchivesModel archive(String name) {
        // A complete archive with fixed coordinates and tag id 4, seeded for the chooser test.
        ArchivesModel m = new ArchivesModel();
        m.setName(name);
        m.setTagId(4);
        m.setSex("男");
        m.setBirthday("1991-02-10 21:30:00");
        m.setBirthplace("北京市 北京市 东城区");
        m.setBirthplaceLat(39.928);
        m.setBirthplaceLng(116.416);
        m.setNowAddress(m.getBirthplace());
        return m;
    }

    private static void tapRow(RecyclerView list, int position) throws Exception {
        // Waits until the adapter holds more than position items and that row is laid out, then
        // clicks the row.
        Testing.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position && list.getLayoutManager().findViewByPosition(position) != null);
        list.getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void anotherArchivesAndACelebritysChartPickedThroughChoose() throws Exception {
        Testing.login("13800138000");
        ApiManager.getInstance().getApiService().addArchives(archive("阿朋")).execute();
        View tab = openTab(true);
        tab.findViewById(R.id.menu_iv).performClick();
        host.findViewById(R.id.menu_switch).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), intent.getComponent().getClassName());
        ChooseActivity choose = start(ChooseActivity.class, intent);
        ViewPager pager = choose.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView archives = pager.getChildAt(0).findViewById(R.id.recycler_view);
        // More than one row means the seeded archive has loaded alongside the user's own.
        Testing.await(() -> archives.getAdapter().getItemCount() > 1);
        int at = -1;
        // Rows off screen are not laid out, so each position is scrolled to and the looper idled
        // before its name is read; at ends on the last match.
        for (int i = 0; i < archives.getAdapter().getItemCount(); i++) {
            archives.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View row = archives.getLayoutManager().findViewByPosition(i);
            if (row != null && "阿朋".equals(text(row, R.id.item_name_tv))) at = i;
        }
        final int pick = at;
        // Runnable cannot throw checked exceptions, so those from tapRow are rethrown unchecked.
        AstrolabeModel other = next(() -> {
            try {
                tapRow(archives, pick);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Picking an archive closes the chooser and retitles the tab with its name.
        assertTrue(choose.isFinishing());
        assertEquals("阿朋", other.getName());
        assertEquals("阿朋", text(tab, R.id.title_tv));
        assertEquals("1991-02-10 21:30:00", other.getDateStr());
        assertEquals("水瓶座", other.getConstellation());

        // A second chooser, started with the notConstellation extra, is switched to its second tab
        // by clicking title 1.
        ChooseActivity again = start(ChooseActivity.class, new Intent(host, ChooseActivity.class).putExtra("notConstellation", 1));
        ViewPager pager2 = again.findViewById(R.id.view_pager);
        titles(again.findViewById(R.id.magic_indicator), new ArrayList<>()).get(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, pager2.getCurrentItem());
        // instantiateItem gives the pager's fragment at position 1, whose first row is the famous
        // person's chart checked below.
        RecyclerView stars = ((Fragment) pager2.getAdapter().instantiateItem(pager2, 1)).getView().findViewById(R.id.recycler_view);
        AstrolabeModel star = next(() -> {
            try {
                tapRow(stars, 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("阿尔伯特·爱因斯坦", star.getName());
        assertEquals("1879-03-14 18:55:43", star.getDateStr());
        assertEquals("双鱼座", star.getConstellation());
    }

    @Test
    public void aSignPickedInChoose() throws Exception {
        // Started without login; the direction extra of 2 comes back on the
        // CHOOSE_CONSTELLATION_DONE message.
        ChooseActivity choose = start(ChooseActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChooseActivity.class).putExtra("direction", 2));
        ViewPager pager = choose.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView signs = pager.getChildAt(0).findViewById(R.id.constellation_rv);
        // Position 4 is the fifth entry of the sign list.
        tapRow(signs, 4);
        assertTrue(choose.isFinishing());
        assertEquals("狮子座", ((ConstellationModel) picked.getData()).getName());
        assertEquals(2, picked.getDirection());
    }

    @Test
    public void timeAndPlaceOfTheSkyChartAndTheFifteenSecondRule() throws Exception {
        // No login, so only the sky chart at the simulated location is used.
        placeDevice("浙江省", "杭州市");
        View tab = openTab(false);
        tab.findViewById(R.id.menu_iv).performClick();
        next(() -> host.findViewById(R.id.menu_astrolabe).performClick());
        View image = page(AstrolabeImageFragment.class).getView();
        // The time button opens a date picker, whose year column is found by the tag "year".
        image.findViewById(R.id.time_bt).performClick();
        View decor = host.getWindow().getDecorView();
        android.widget.NumberPicker year = decor.findViewWithTag("year");
        year.setValue(2000);
        // Confirming redraws the chart for the year 2000, with the seconds at :00.
        AstrolabeModel then = next(() -> decor.findViewById(R.id.tv_finish).performClick());
        assertTrue(then.getDateStr().startsWith("2000-"));
        assertTrue(then.getDateStr().endsWith(":00"));

        // The place dialog may need repeated taps before its submit view exists.
        Testing.await(() -> {
            image.findViewById(R.id.location_bt).performClick();
            return decor.findViewWithTag("submit") != null;
        });
        // The dialog's preselected place replaces the location, and the chosen year 2000 is kept.
        AstrolabeModel there = next(() -> decor.findViewWithTag("submit").performClick());
        assertEquals("北京市 北京市 东城区", there.getAddress());
        assertEquals("北京市 北京市 东城区", text(image, R.id.address_tv));
        assertTrue(there.getDateStr().startsWith("2000-"));

        String shown = text(image, R.id.showtime_tv);
        AstrolabeModel dayAfter = next(() -> image.findViewById(R.id.add_bt).performClick());
        // add_bt moves the chart one day on: TimeUtils.getString(shown, 1, 86400000) adds 1 ×
        // 86,400,000 ms, one day, to the shown time.
        assertEquals(com.blankj.utilcode.util.TimeUtils.getString(shown, 1, 86400000), dayAfter.getDateStr());
        // Within 15 seconds of the last change, the time button only shows a toast and opens no
        // picker.
        image.findViewById(R.id.time_bt).performClick();
        assertEquals("请15秒后操作", ShadowToast.getTextOfLatestToast());
        assertEquals(null, decor.findViewWithTag("year"));
    }

    @Test
    public void displaySettingsAreSavedAndApplied() throws Exception {
        Testing.login("13800138000");
        View tab = openTab(true);
        View image = page(AstrolabeImageFragment.class).getView();
        image.findViewById(R.id.switch_bt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View menu = host.getSupportFragmentManager().findFragmentByTag("astrolabeMenu").getView();
        // Clicks the text, pro, Koch and wood-style controls before committing.
        for (int id : new int[]{R.id.menu_text_bt, R.id.menu_pro_bt, R.id.menu_koch_bt, R.id.menu_style_wood_ll}) menu.findViewById(id).performClick();
        AstrolabeModel changed = next(() -> menu.findViewById(R.id.menu_commit_bt).performClick());
        assertEquals("Koch  GMT +8:00", text(image, R.id.timezone_tv));
        // With pro on, the chart lists 14 planets, against the 10 in the planet tab test.
        assertEquals(14, changed.getPlanetInfo().size());
        assertTrue(changed.getAstrolabeImg().contains(">狮子座<"));
        assertTrue(changed.getAstrolabeImg().contains("#F6EEDF"));
        // The settings persist under the "app_astrolabe_cache" preference key as house system "K",
        // style 2, symbol 1 and pro on.
        AstrolabeSystem saved = PreferencesService.getBean(host, AstrolabeSystem.class, "app_astrolabe_cache");
        assertEquals("K", saved.getHouseSystem());
        assertEquals(2, saved.getStyle());
        assertEquals(1, saved.getSymbol());
        assertTrue(saved.isPro());
    }
}
