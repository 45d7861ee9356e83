/*
 * A popup menu attached to an anchor view that offers five chart actions. Each entry's click
 * handler calls the matching OnMenuClick method, but only when a listener has been registered, and
 * then dismisses the popup. Because the handlers read the listener field at click time, the
 * listener can be set any time before the user taps. The popup's content layout and background
 * come from getImplLayoutId and getPopupBackground.
 */
package com.dormevik.astro.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.dormevik.astro.R;

/**
 * 盘首菜单
 */
public class AstrolabeMenu extends AttachPopupView {

    /**
     * Stays null until setOnMenuClickListener is called; each handler checks it, so with no
     * listener a tap only closes the menu.
     */
    private OnMenuClick onMenuClick;

    public void setOnMenuClickListener(OnMenuClick onMenuClick){
        this.onMenuClick = onMenuClick;
    }

    public AstrolabeMenu(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.menu_astrolabe).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMenuClick != null) {
                    onMenuClick.onAstrolabeClick();
                }

                // Dismissal runs after the callback and whether or not a listener exists, so every
                // entry closes the menu.
                dismiss();
            }
        });

        findViewById(R.id.menu_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMenuClick != null) {
                    onMenuClick.onEditClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.menu_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMenuClick != null) {
                    onMenuClick.onAddClick();
                }

                dismiss();
            }
        });

        findViewById(R.id.menu_switch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMenuClick != null) {
                    onMenuClick.onSwitchClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.menu_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMenuClick != null) {
                    onMenuClick.onShareClick();
                }
                dismiss();
            }
        });
    }

    @Override
    protected Drawable getPopupBackground() {
        // Drawable used behind the popup content in place of the library's default background.
        return getResources().getDrawable(R.drawable.bg_menu);
    }

    @Override
    protected int getImplLayoutId() {
        // Supplies the layout that onCreate searches with findViewById, so every menu id used
        // there must exist in it.
        return R.layout.menu_astrolabe;
    }

    /**
     * One callback per menu entry, each invoked on a tap just before the popup dismisses itself.
     */
    public interface OnMenuClick{
        void onAstrolabeClick();
        void onEditClick();
        void onAddClick();
        void onSwitchClick();
        void onShareClick();
    }
}
