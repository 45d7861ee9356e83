/* Stand-in for MagicIndicator 1.7's ColorTransitionPagerTitleView, written from the app's calls: while scrolling, the colour blends between normal and selected. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

/**
 * The library's class empties onSelected and onDeselected; this one inherits them.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        setTextColor(ColorUtils.blendARGB(selectedColor, normalColor, leavePercent));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor(ColorUtils.blendARGB(normalColor, selectedColor, enterPercent));
    }
}
