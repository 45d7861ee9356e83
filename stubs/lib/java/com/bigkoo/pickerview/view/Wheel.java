/*
 * Part of the Android-PickerView stand-in: a platform NumberPicker, tagged so a test can find it
 * (decorView.findViewWithTag), that runs onChange when its value changes by a fling or by setValue.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.Arrays;
import java.util.List;

class Wheel extends android.widget.NumberPicker {
    private final Runnable onChange;

    Wheel(Context context, String tag, Runnable onChange) {
        super(context);
        this.onChange = onChange;
        setTag(tag);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((p, was, now) -> changed());
    }

    @Override
    public void setValue(int value) {
        super.setValue(value);
        changed();
    }

    private void changed() {
        if (onChange != null) onChange.run();
    }

    void style(int color, int sp) {
        // Below Android Q the text colour and size stay the platform's, unlike PickerView, which
        // applies them on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        setTextColor(color);
        setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    /** Shows the items by IPickerViewData.getPickerViewText(), else toString(), and selects the first. */
    void setItems(List<?> items) {
        String[] text = new String[items == null || items.isEmpty() ? 1 : items.size()];
        Arrays.fill(text, "");
        for (int i = 0; items != null && i < items.size(); i++) {
            Object o = items.get(i);
            text[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(text.length - 1);
        setDisplayedValues(text);
        setValue(0);
    }
}
