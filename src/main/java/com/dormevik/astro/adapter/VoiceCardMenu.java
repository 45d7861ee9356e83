/*
 * Pops up a menu attached to another view, built on XPopup's AttachPopupView, with seven entries
 * laid out by menu_voice_card on a bg_menu background. onCreate wires each entry's id to one
 * method of OnMenuClick, and the host sets that listener with setOnMenuClickListener. Each press
 * calls the listener if one is set, then closes the popup.
 */
package com.dormevik.astro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.dormevik.astro.R;

public class VoiceCardMenu extends AttachPopupView {
    /**
     * Optional. The click handlers read it when an entry is pressed, not when they are wired, so
     * it can be set or replaced after the popup is created.
     */
    private OnMenuClick onMenuClick;

    public void setOnMenuClickListener(OnMenuClick onMenuClick) {
        this.onMenuClick = onMenuClick;
    }

    public VoiceCardMenu(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Each handler calls the listener first and dismisses second. It dismisses even when no
        // listener is set, so a press on any entry closes the menu.
        findViewById(R.id.menu_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onRestartClick();
                dismiss();
            }
        });
        findViewById(R.id.menu_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onGoldClick();
                dismiss();
            }
        });
        findViewById(R.id.menu_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onLightClick();
                dismiss();
            }
        });
        findViewById(R.id.menu_dream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onDreamClick();
                dismiss();
            }
        });
        findViewById(R.id.menu_sweet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onSweetClick();
                dismiss();
            }
        });
        findViewById(R.id.menu_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onSaveClick();
                dismiss();
            }
        });
        findViewById(R.id.menu_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClick != null)
                    onMenuClick.onShareClick();
                dismiss();
            }
        });
    }

    @Override
    protected Drawable getPopupBackground() {

        return getResources().getDrawable(R.drawable.bg_menu);
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain all seven menu ids looked up in onCreate; a missing id makes
        // findViewById return null and onCreate throw.
        return R.layout.menu_voice_card;
    }

    /**
     * One callback per menu entry. Implementers must supply all seven, even ones they ignore.
     */
    public interface OnMenuClick {
        void onRestartClick();

        void onGoldClick();

        void onLightClick();

        void onDreamClick();

        void onSweetClick();

        void onSaveClick();

        void onShareClick();

    }
}
