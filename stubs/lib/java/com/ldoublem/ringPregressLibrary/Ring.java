/*
 * Stand-in for RingProgress's Ring (com.ldoublem.ringPregressLibrary), written from the app's
 * calls: one ring's progress (0-100), its two label texts and its gradient colours.
 */
package com.ldoublem.ringPregressLibrary;

public class Ring {
    final int progress;
    final String value;
    final String name;
    final int startColor;
    final int endColor;

    public Ring(int progress, String value, String name, int startColor, int endColor) {
        this.progress = progress;
        this.value = value;
        this.name = name;
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
