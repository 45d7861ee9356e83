/*
 * Stand-in for Android-PickerView 4.1's TimePickerView, written from the app's calls: inflates the
 * builder's layout into a bottom sheet (customLayout gets it) and builds NumberPicker wheels, tagged
 * year/month/day/hour/min/second, for the setType fields into the layout's @id/timepicker (a
 * horizontal LinearLayout), labelled and set to setDate. returnData(): onTimeSelect with the wheels'
 * date; hidden fields keep the date's year/month/day and are 0 for hour/minute/second.
 */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] TAGS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0}, MAX = {2100, 12, 31, 23, 59, 59};
    private final TimePickerBuilder builder;
    private final View root;
    private final Wheel[] wheels = new Wheel[6];

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.outSideCancelable);
        this.builder = builder;
        root = LayoutInflater.from(context).inflate(builder.layoutRes, sheet, false);
        sheet.addView(root);
        ViewGroup box = root.findViewById(context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
        if (box == null) throw new IllegalStateException("the picker layout needs a LinearLayout @id/timepicker");
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) continue;
            String label = builder.labels[i];
            wheels[i] = new Wheel(context, TAGS[i], i < 2 ? this::fitDays : null);
            wheels[i].setMinValue(MIN[i]);
            wheels[i].setMaxValue(MAX[i]);
            wheels[i].setFormatter(v -> v + label);
            box.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = 0; i < 6; i++)
            if (wheels[i] != null) wheels[i].setValue(builder.date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        if (builder.customListener != null) builder.customListener.customLayout(root);
    }

    private int value(int i) {
        if (wheels[i] != null) return wheels[i].getValue() - (i == 1 ? 1 : 0);
        // A hidden hour, minute or second gives 0 here; the library's hidden wheels keep setDate's
        // values, so its result keeps them.
        return i < 3 ? builder.date.get(FIELDS[i]) : 0;
    }

    private void fitDays() {
        if (wheels[2] != null) wheels[2].setMaxValue(new GregorianCalendar(value(0), value(1), 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1), value(2), value(3), value(4), value(5));
        builder.listener.onTimeSelect(c.getTime(), root);
    }
}
