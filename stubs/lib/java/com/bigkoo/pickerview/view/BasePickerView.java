/*
 * Stand-in for Android-PickerView 4.1's BasePickerView, written from the app's calls (show, dismiss):
 * a bottom sheet on a dim mask, added to the activity's decor view. A tap on the mask dismisses if
 * the builder allowed it; back (activity.onBackPressed()) dismisses.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

public abstract class BasePickerView {
    protected final Context context;
    protected final FrameLayout sheet;
    private final FrameLayout mask;
    private final OnBackPressedCallback back = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            dismiss();
        }
    };

    protected BasePickerView(Context context, boolean outSideCancelable) {
        this.context = context;
        mask = new FrameLayout(context);
        mask.setBackgroundColor(0x60000000);
        mask.setOnClickListener(v -> {
            if (outSideCancelable) dismiss();
        });
        sheet = new FrameLayout(context);
        sheet.setClickable(true);
        sheet.setBackgroundColor(Color.WHITE);
        mask.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        if (mask.getParent() != null) return;
        Context c = context;
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        ((ViewGroup) ((Activity) c).getWindow().getDecorView()).addView(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back dismisses only under a ComponentActivity; the library's own key listener dismisses
        // on back in any activity.
        if (c instanceof ComponentActivity) ((ComponentActivity) c).getOnBackPressedDispatcher().addCallback(back);
    }

    public void dismiss() {
        if (mask.getParent() != null) ((ViewGroup) mask.getParent()).removeView(mask);
        back.remove();
    }
}
