/*
 * Stand-in for the Toasty library (es.dmoral.toasty), written from the app's calls: warning,
 * success and error (with optional duration and icon flag), each returning a Toast the caller
 * shows. Plain platform toasts with the message; the styling (colours, icons) is not rebuilt.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class Toasty {

    public static Toast warning(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    /**
     * withIcon is ignored here; Toasty uses it to show or hide the icon.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    /**
     * A null message shows as empty text; a null context (e.g. no top activity) falls back to the
     * application.
     */
    private static Toast make(Context context, CharSequence message, int duration) {
        if (context == null) context = Utils.getApp();
        return Toast.makeText(context, message == null ? "" : message, duration);
    }
}
