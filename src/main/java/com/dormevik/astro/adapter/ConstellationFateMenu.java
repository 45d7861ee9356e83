/*
 * An attached popup whose entries are wired in onCreate, which the popup library runs when it
 * builds the content from getImplLayoutId; getPopupBackground supplies the bg_menu drawable. All
 * five handlers share one listener field, which may be null, and then a tap only closes the menu.
 */
package com.dormevik.astro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.dormevik.astro.R;

/**
 * Popup menu of the fortune screen: today, tomorrow, week, year and switch sign. Each entry calls
 * its OnMenuClick method and then closes the popup.
 */
public class ConstellationFateMenu extends AttachPopupView {
    private OnMenuClick onMenuClick;

    public ConstellationFateMenu(@NonNull Context context) {
        super(context);
    }

    /**
     * Set after show(), so the entries read the listener when tapped.
     */
    public void setOnMenuClickListener(OnMenuClick onMenuClick) {
        this.onMenuClick = onMenuClick;
    }

    @Override
    protected void onCreate() {
        // super.onCreate runs first so the layout is already inflated when findViewById looks up
        // the entries.
        super.onCreate();
        findViewById(R.id.menu_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onTodayClick();
                // dismiss comes after the callback, so the listener runs while the popup is still
                // showing, and the menu closes whether or not a listener is set.
                dismiss();
            }
        });
        findViewById(R.id.menu_tomorrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onTomorrowClick();
                dismiss();
            }
        });
        findViewById(R.id.menu_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onWeekClick();
                dismiss();
            }
        });
        findViewById(R.id.menu_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onYearClick();
                dismiss();
            }
        });
        findViewById(R.id.menu_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onSwitchClick();
                dismiss();
            }
        });
    }

    @Override
    protected Drawable getPopupBackground() {
        // The returned drawable is used as the popup's background in place of the library default.
        return getResources().getDrawable(R.drawable.bg_menu);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.menu_constellation_fate;
    }

    /**
     * Implementations get one call per tap, on the main thread, as View clicks are.
     */
    public interface OnMenuClick {
        void onTodayClick();

        void onTomorrowClick();

        void onWeekClick();

        void onYearClick();

        void onSwitchClick();

        void onShareClick();
    }
}
