/*
 * Stand-in for PagerBottomTabStrip's BaseTabItem (me.majiajie.pagerbottomtabstrip.item): one tab of
 * the bar, drawn checked or not.
 */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    /**
     * The library's BaseTabItem also declares title, drawable and message setters.
     */
    public abstract void setChecked(boolean checked);
}
