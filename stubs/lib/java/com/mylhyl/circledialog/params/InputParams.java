/*
 * Stand-in for CircleDialog's InputParams (com.mylhyl.circledialog.params): how the input box of
 * a CircleDialog looks and what it accepts.
 */
package com.mylhyl.circledialog.params;

import android.graphics.Typeface;

public class InputParams {
    public String hintText;
    /** Height of the box in px; 0 leaves it as tall as its text. */
    public int inputHeight;
    /** Most characters accepted (shown as a counter of those left); 0 for no limit. */
    public int maxLen;
    public int styleText = Typeface.NORMAL;
    public boolean showSoftKeyboard;
    public boolean disableEmoji;
}
