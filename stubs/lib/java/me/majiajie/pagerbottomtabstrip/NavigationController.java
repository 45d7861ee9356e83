/*
 * Stand-in for PagerBottomTabStrip's NavigationController (me.majiajie.pagerbottomtabstrip),
 * written from the app's calls: it keeps one tab checked and tells the listeners of each change,
 * whether made by a tap or by setSelect (as the library's setSelect(index) does).
 */
package me.majiajie.pagerbottomtabstrip;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.SimpleTabItemSelectedListener;

public class NavigationController {
    private final List<BaseTabItem> items;
    private final List<SimpleTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setChecked(i == 0);
            items.get(i).setOnClickListener(v -> setSelect(index));
        }
    }

    public void addSimpleTabItemSelectedListener(SimpleTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    /** Checks the tab at index and calls the listeners with (index, old); the checked tab again does nothing. */
    public void setSelect(int index) {
        if (index == selected) return;
        int old = selected;
        selected = index;
        items.get(old).setChecked(false);
        items.get(index).setChecked(true);
        for (SimpleTabItemSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onSelected(index, old);
        }
    }
}
