/*
 * Walks the app's navigation under Robolectric. The splash's confirm button starts MainActivity,
 * which is then built from that very intent, and each of the four tabs is selected in turn. Inside
 * a tab, views are clicked and the next activity started from MainActivity is checked by class
 * name, so each click must start exactly one activity before the next check consumes it. The test
 * backend and a logged-in account supply the lists whose first rows are clicked.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dormevik.astro.ui.ArchivesEditActivity;
import com.dormevik.astro.ui.ChooseActivity;
import com.dormevik.astro.ui.ConstellationDetailActivity;
import com.dormevik.astro.ui.ConstellationFateActivity;
import com.dormevik.astro.ui.MainActivity;
import com.dormevik.astro.ui.NewsActivity;
import com.dormevik.astro.ui.NewsDetailActivity;
import com.dormevik.astro.ui.PrayDetailActivity;
import com.dormevik.astro.ui.PraysActivity;
import com.dormevik.astro.ui.PsychologicalListActivity;
import com.dormevik.astro.ui.PsychologyDetailActivity;
import com.dormevik.astro.ui.PublishPrayActivity;
import com.dormevik.astro.ui.SplashActivity;
import com.dormevik.astro.ui.TarotDayActivity;
import com.dormevik.astro.ui.fragment.AstrolabeFragment;
import com.dormevik.astro.ui.fragment.HomeFragment;
import com.dormevik.astro.ui.fragment.PrayFragment;
import com.dormevik.astro.ui.fragment.PsychologicalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** From the launcher: through the splash to the main screen, and from each tab to the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ReachTest {
    private MainActivity main;

    private static Intent awaitStarted(Activity from) throws InterruptedException {
        // peek waits without consuming the intent; get then removes it, so the following call sees
        // only later starts.
        Testing.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private View tab(int index, Class<? extends Fragment> type) {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
        // Idling the main looper lets the tab's fragment transaction run, so the fragment can be
        // found under its class name as tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    private void opens(View v, Class<? extends Activity> screen) throws InterruptedException {
        v.performClick();
        // The start is looked up on MainActivity, even for views that sit inside a tab's fragment.
        assertEquals(screen.getName(), awaitStarted(main).getComponent().getClassName());
    }

    /** The first row of the list once it has rows. */
    private static View first(View root, int list) throws InterruptedException {
        ViewGroup rows = root.findViewById(list);
        // Lists fill after the tab appears, so the first row is taken only once the list has at
        // least one child.
        Testing.await(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    @Test
    public void everyTabLeadsToItsScreens() throws Exception {
        Testing.backend();
        Testing.login("13800138000");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_confirm).performClick();
        // Building MainActivity from the intent the splash started gives it the same extras that
        // launch carried.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, awaitStarted(splash)).setup();
        main = controller.get();

        View home = tab(0, HomeFragment.class);
        opens(home.findViewById(R.id.switch_iv_view), ChooseActivity.class);
        opens(home.findViewById(R.id.home_fae_view), ConstellationFateActivity.class);
        opens(home.findViewById(R.id.home_constellation_tv), ConstellationDetailActivity.class);
        opens(home.findViewById(R.id.home_tarot_tv), TarotDayActivity.class);
        opens(home.findViewById(R.id.home_news_tv), NewsActivity.class);
        opens(first(home, R.id.news_rv), NewsDetailActivity.class);
        home.findViewById(R.id.home_matching_tv).performClick();
        // Only the package and the "Voice" class-name prefix of the matching screen are checked.
        assertTrue(awaitStarted(main).getComponent().getClassName().startsWith("com.dormevik.astro.ui.voice.Voice"));

        View pray = tab(1, PrayFragment.class);
        opens(pray.findViewById(R.id.ktoolbar_right_tv), PraysActivity.class);
        opens(pray.findViewById(R.id.blessing_tv), PraysActivity.class);
        opens(pray.findViewById(R.id.pray_bt), PublishPrayActivity.class);
        ViewGroup sky = pray.findViewById(R.id.fl_random);
        Testing.await(() -> sky.getChildCount() > 1);
        for (int i = 0; i < sky.getChildCount(); i++) {
            // Children without a tag are skipped. The first tagged child must open
            // PrayDetailActivity, and the loop stops after it.
            if (sky.getChildAt(i).getTag() != null) {
                opens(sky.getChildAt(i), PrayDetailActivity.class);
                break;
            }
        }

        View chart = tab(2, AstrolabeFragment.class);
        // The menu items are looked up on the activity rather than in the fragment's view, and the
        // menu is opened again before the second item is used.
        chart.findViewById(R.id.menu_iv).performClick();
        opens(main.findViewById(R.id.menu_add), ArchivesEditActivity.class);
        chart.findViewById(R.id.menu_iv).performClick();
        opens(main.findViewById(R.id.menu_switch), ChooseActivity.class);

        View tests = tab(3, PsychologicalFragment.class);
        opens(first(tests, R.id.top_rv), PsychologyDetailActivity.class);
        opens(first(tests, R.id.type_rv), PsychologicalListActivity.class);
        opens(first(tests, R.id.all_rv), PsychologyDetailActivity.class);
        // Destroying the controller ends MainActivity once all four tabs have been checked.
        controller.destroy();
    }
}
