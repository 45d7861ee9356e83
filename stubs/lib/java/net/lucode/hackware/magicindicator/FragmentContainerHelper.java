/*
 * Stand-in for MagicIndicator 1.7's FragmentContainerHelper, written from the app's calls: with no
 * ViewPager, handlePageSelected selects a tab on the attached indicators and moves them there,
 * animated (150 ms of scroll events) unless smooth is false.
 */
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> indicators = new ArrayList<>();
    private int selected;
    private ValueAnimator animator;

    public void attachMagicIndicator(MagicIndicator indicator) {
        indicators.add(indicator);
        indicator.onPageSelected(selected);
        indicator.onPageScrolled(selected, 0, 0);
    }

    public void handlePageSelected(int index) {
        handlePageSelected(index, true);
    }

    public void handlePageSelected(int index, boolean smooth) {
        if (animator != null) animator.cancel();
        int from = selected;
        selected = index;
        for (MagicIndicator m : indicators) m.onPageSelected(index);
        if (!smooth || from == index) {
            scrolled(index);
            return;
        }
        animator = ValueAnimator.ofFloat(from, index).setDuration(150);
        animator.addUpdateListener(a -> scrolled((float) a.getAnimatedValue()));
        animator.start();
    }

    private void scrolled(float at) {
        int position = (int) Math.floor(at);
        for (MagicIndicator m : indicators) m.onPageScrolled(position, at - position, 0);
    }
}
