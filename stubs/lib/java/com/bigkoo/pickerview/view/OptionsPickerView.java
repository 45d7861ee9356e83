/*
 * Stand-in for Android-PickerView 4.1's OptionsPickerView, written from the app's calls: a bottom
 * sheet built in code (取消, the title, 确定 — tagged "cancel"/"submit") over 1 or 3 linked
 * NumberPicker wheels tagged "options1".."options3"; level 2 lists options2.get(i1), level 3
 * options3.get(i1).get(i2). 确定 calls onOptionsSelect(i1, i2, i3, v) and dismisses; 取消 dismisses.
 */
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OptionsPickerBuilder builder;
    private final LinearLayout row;
    private final Wheel[] wheels = new Wheel[3];
    private List<List<T>> l2;
    private List<List<List<T>>> l3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.outSideCancelable);
        this.builder = builder;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消", "cancel"), title = button(builder.title, null), submit = button("确定", "submit");
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        row = new LinearLayout(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, 0, pad, pad);
        box.addView(bar);
        box.addView(row);
        sheet.addView(box);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            builder.listener.onOptionsSelect(index(0), index(1), index(2), v);
            dismiss();
        });
    }

    private TextView button(String text, String tag) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTag(tag);
        t.setTextSize(16);
        t.setPadding(0, 24, 0, 24);
        return t;
    }

    private int index(int level) {
        return wheels[level] == null ? 0 : wheels[level].getValue();
    }

    public void setPicker(List<T> options) {
        setPicker(options, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        l2 = options2;
        l3 = options3;
        row.removeAllViews();
        int n = options2 == null ? 1 : options3 == null ? 2 : 3;
        for (int i = 0; i < 3; i++) {
            final int level = i;
            wheels[i] = i < n ? new Wheel(context, "options" + (i + 1), () -> link(level)) : null;
            if (wheels[i] == null) continue;
            // In this stub the centre colour and content size are applied only on Android 10 (API
            // 29) and up, and the colour goes to every item the platform picker shows. The library
            // applies them on all versions, and its centre colour is for the selected item only.
            wheels[i].style(builder.textColorCenter, builder.contentTextSize);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setItems(options1);
    }

    /** Refills the wheel below the one that changed. */
    private void link(int level) {
        if (level == 0 && wheels[1] != null) wheels[1].setItems(index(0) < l2.size() ? l2.get(index(0)) : null);
        if (level == 1 && wheels[2] != null) {
            List<List<T>> l = index(0) < l3.size() ? l3.get(index(0)) : null;
            wheels[2].setItems(l != null && index(1) < l.size() ? l.get(index(1)) : null);
        }
    }
}
