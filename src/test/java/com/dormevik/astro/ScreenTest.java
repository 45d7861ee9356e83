/*
 * Base class for Robolectric screen tests: each test starts the test backend with the auditing
 * channel cleared. Activities are opened through open(), which records their controllers so
 * tearDown can pause, stop and destroy them. A tab's fragment can be hosted in a bare
 * FragmentActivity. Static helpers read or find views by text, fetch a sign's fate straight from
 * the API, consume started intents, advance the main looper and replay a drag gesture.
 */
package com.dormevik.astro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.apiservice.ApiService;
import com.dormevik.astro.model.ConstellationFateModel;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.service.AuditingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the screen tests: the backend stand-in, activities opened and closed, fragments hosted, gestures. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * Holds each controller built by open(), including the activity behind every hosted fragment.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Testing.backend();
        // An empty channel list makes AuditingService.getAuditingChannel() return false at the
        // start of every test.
        AuditingService.setAuditingChannel("");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent);
        // The theme is set before setup(), so the activity's views are inflated with AppTheme.
        c.get().setTheme(R.style.AppTheme);
        opened.add(c.setup());
        return c.get();
    }

    /** Hosts a tab's fragment in a plain FragmentActivity, as MainActivity would. */
    <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = open(FragmentActivity.class, null);
        // commitNow adds the fragment synchronously, so its view exists when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static ApiService api() {
        return ApiManager.getInstance().getApiService();
    }

    static ConstellationFateModel fate(String sign) throws Exception {
        ConstellationModel model = new ConstellationModel();
        model.setName(sign);
        // The call runs synchronously on the test thread and returns the data field of the
        // response body.
        return api().getConstellationFate(model).execute().body().getData();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view under root showing exactly this text. */
    static View find(View root, String shown) {
        // A pre-order search that returns the first TextView whose text equals shown. shown must
        // not be null.
        if (root instanceof TextView && shown.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), shown);
            if (found != null) return found;
        }
        return null;
    }

    /** The list row holding a view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // The loop stops at the ancestor whose parent is the RecyclerView, so view must lie inside
        // one.
        return view;
    }

    static Intent next(Activity activity) {
        // Consumes a recorded start, returning null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle(long millis) {
        // Advances the main looper clock by millis and runs the tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drag across a view from (x1, y1) to (x2, y2). */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // The gesture is DOWN at t, then four MOVE events 20 ms apart, each a quarter further
        // along, then UP at t + 100. From x 0 to 100 the moves land at 25, 50, 75 and 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

}
