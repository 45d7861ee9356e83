package com.dormevik.astro.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversion against the system display metrics (no Context needed, so it also works while
 * views inflate), and the per-screen orientation lock.
 */
public class DensityUtil {

    /**
     * Converts dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10dp at density
        // 2.625 is 26.25, which becomes 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Converts sp to whole pixels (follows the user's font scale), for COMPLEX_UNIT_PX text sizes.
     */
    public static int sp2px(float sp) {
        // The same rounding applies here, but with the scaled density, so a larger user font scale
        // gives more pixels.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Locks the activity to the given ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Gives the orientation back to the app's default (no screen-specific request).
     */
    public static void resetAppOrientation(Activity activity) {
        // This clears a lock set through setOrientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
