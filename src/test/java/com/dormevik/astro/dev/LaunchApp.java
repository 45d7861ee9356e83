/*
 * launch() finds the launcher activity through the package manager and builds it and the screen it
 * opens through start(), which turns an intent's component class name into a Robolectric activity.
 * After three seconds of looper time it hands that screen to shoot(), which forces a layout at the
 * display size and encodes it as a PNG.
 */
package com.dormevik.astro.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dormevik.astro.R;
import com.dormevik.astro.Testing;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire's patterns skip it): RunApp starts it. Starts the backend stand-in, launches
 * the manifest's MAIN/LAUNCHER activity, accepts the first-run consent popup, follows it to the
 * screen it opens, and draws that screen to target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LaunchApp {
    /**
     * The qualifiers fix the screen at 360x720 dp at xhdpi, twice the density of mdpi, so the
     * screenshot is 720x1440 pixels.
     */
    @Test
    public void launch() throws Exception {
        Testing.backend();
        // setPackage limits the query to this app's own activities; get(0) takes the first match
        // and throws if the manifest declares none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // setClassName makes the intent explicit so start() can read its component.
        Activity splash = start(launcher.setClassName(RuntimeEnvironment.getApplication(), name));
        View accept = splash.findViewById(R.id.tv_confirm);
        // The confirm view is absent when the splash layout has no consent popup, and the flow
        // then goes on without a click.
        if (accept != null) accept.performClick();
        Testing.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        // Three seconds of running looper let asynchronous loading on the main screen finish
        // before it is drawn.
        long settle = System.currentTimeMillis() + 3000;
        Testing.await(() -> System.currentTimeMillis() > settle);
        System.out.println("screenshot: " + shoot(main).getAbsolutePath());
    }

    private static Activity start(Intent intent) throws Exception {
        System.out.println("starting " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static File shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
        // Exact measure specs force the decor view to the full display size before it is laid out
        // and drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/launch.png");
        // Creates target/screenshots under the working directory if it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
