package com.dormevik.astro.widget.horizontalWheelView.view;

import com.dormevik.astro.widget.horizontalWheelView.HorizontalWheelView;

/**
 * Told each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    /**
     * Item indexes, never equal; a drag reports each item it passes.
     */
    void onChanged(HorizontalWheelView wheel, int oldValue, int newValue);
}
