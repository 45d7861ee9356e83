/*
 * Stand-in for XPopup 1.8's BasePopupView, written from the app's calls: show() adds the popup as a
 * full-window child of the activity's decor view (so the activity's findViewById reaches its views),
 * inflates getImplLayoutId() once, then onCreate() and the callback's onCreated(); dismiss() removes it.
 * A tap outside the content, or back (activity.onBackPressed() or a BACK key), dismisses unless the
 * Builder said otherwise; the callback's onBackPressed() returning true keeps it too.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.lxj.xpopup.XPopup;

public abstract class BasePopupView extends FrameLayout {
    public XPopup.Builder popupInfo;
    FrameLayout content;
    private OnBackPressedCallback back;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (popupInfo == null) popupInfo = new XPopup.Builder(getContext());
        Context c = getContext();
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        Activity activity = (Activity) c;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setBackgroundColor(popupInfo.shadowBg ? 0x80000000 : Color.TRANSPARENT);
        if (content == null) {
            content = new FrameLayout(getContext());
            content.setClickable(true);
            int margin = (int) (30 * getResources().getDisplayMetrics().density);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            lp.leftMargin = lp.rightMargin = margin;
            addView(content, lp);
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
            onCreate();
            if (popupInfo.callback != null) popupInfo.callback.onCreated();
        }
        if (activity instanceof ComponentActivity) {
            back = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    boolean kept = popupInfo.callback != null && popupInfo.callback.onBackPressed();
                    if (!kept && popupInfo.dismissOnBack) dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(back);
        }
        if (popupInfo.callback != null) popupInfo.callback.beforeShow();
        // onShow follows at once here; XPopup calls it only after its show animation.
        if (popupInfo.callback != null) popupInfo.callback.onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        if (back != null) back.remove();
        if (popupInfo.callback != null) popupInfo.callback.onDismiss();
    }

    /** Taps that miss the content land here: they never reach the activity below. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnOutside) dismiss();
        return true;
    }
}
