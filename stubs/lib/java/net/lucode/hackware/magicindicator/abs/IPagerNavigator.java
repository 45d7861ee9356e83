/* Stand-in for MagicIndicator 1.7's navigator interface, written from the app's calls: what MagicIndicator passes on. */
package net.lucode.hackware.magicindicator.abs;

/**
 * The library's interface has more callbacks, such as onPageScrollStateChanged.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float offset, int offsetPixels);

    void onPageSelected(int position);

    void onAttachToMagicIndicator();
}
