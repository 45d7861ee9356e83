/* Stand-in for MagicIndicator 1.7's indicator interface, written from the app's calls: the titles' bounds, then scroll positions. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float offset, int offsetPixels);

    /**
     * The library passes PositionData here, not Rect.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
