/*
 * Stand-in for PagerBottomTabStrip's SimpleTabItemSelectedListener
 * (me.majiajie.pagerbottomtabstrip.listener): told of each change of the checked tab.
 */
package me.majiajie.pagerbottomtabstrip.listener;

public interface SimpleTabItemSelectedListener {
    void onSelected(int index, int old);
}
