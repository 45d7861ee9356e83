/*
 * Stand-in for PagerBottomTabStrip's PageNavigationView (me.majiajie.pagerbottomtabstrip), written
 * from the app's calls (MainActivity): a bottom bar whose custom() builder takes tab items, lays
 * them out as equal-width tabs and hands back the NavigationController that selects them.
 */
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class PageNavigationView extends LinearLayout {

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    /** Collects the tabs; build() adds them to the bar with the first one checked. */
    public class CustomBuilder {
        private final List<BaseTabItem> items = new ArrayList<>();

        public CustomBuilder addItem(BaseTabItem item) {
            items.add(item);
            return this;
        }

        public NavigationController build() {
            removeAllViews();
            for (BaseTabItem item : items) {
                addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            return new NavigationController(items);
        }
    }
}
