/*
 * Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator), written from the app's calls:
 * the XML view that holds a navigator (setNavigator) and passes page events on to it.
 */
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class MagicIndicator extends FrameLayout {
    private IPagerNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library, setting the same navigator again rebuilds it here.
     */
    public void setNavigator(IPagerNavigator navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView((View) navigator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        navigator.onAttachToMagicIndicator();
    }

    void onPageScrolled(int position, float offset, int offsetPixels) {
        if (navigator != null) navigator.onPageScrolled(position, offset, offsetPixels);
    }

    void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }
}
