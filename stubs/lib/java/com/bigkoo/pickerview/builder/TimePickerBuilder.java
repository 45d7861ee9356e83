/*
 * Stand-in for Android-PickerView 4.1's TimePickerBuilder, written from the app's calls: collects the
 * options (its public fields) that TimePickerView reads. Divider colour and centre label are accepted
 * only: the platform NumberPicker has no setter for the one, and labels show on every item.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    public int layoutRes;
    public CustomListener customListener;
    public Calendar date = Calendar.getInstance();
    public boolean[] type = {true, true, true, true, true, true};
    public String[] labels = {"", "", "", "", "", ""};
    public boolean outSideCancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener customListener) {
        layoutRes = res;
        this.customListener = customListener;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
