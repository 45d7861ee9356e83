/*
 * Stand-in for MagicIndicator 1.7's title interface, written from the app's calls. CommonNavigator
 * tells each title its state: selected or not, and while scrolling how far (0..1) the page at
 * `position` is left and the next one entered.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * The library's onLeave and onEnter also take a leftToRight flag.
     */
    void onLeave(int index, int totalCount, float leavePercent);

    void onEnter(int index, int totalCount, float enterPercent);
}
