/*
 * Stand-in for XPopup 1.8's ConfirmPopupView, written from the app's calls: a centred popup over
 * the layout given to bindLayout, whose tv_title, tv_content, tv_cancel and tv_confirm (ids declared
 * in stubs/lib/res) it fills; empty title/content hide theirs, empty button texts keep the layout's.
 * tv_cancel: onCancel() then dismiss; tv_confirm: onConfirm() then dismiss unless autoDismiss(false).
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {
    private final CharSequence title, text, cancelText, confirmText;
    private final OnConfirmListener confirm;
    private final OnCancelListener cancel;
    private final boolean hideCancel;
    private int layout;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence text, CharSequence cancelText, CharSequence confirmText,
                            OnConfirmListener confirm, OnCancelListener cancel, boolean hideCancel) {
        super(context);
        this.title = title;
        this.text = text;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirm = confirm;
        this.cancel = cancel;
        this.hideCancel = hideCancel;
    }

    public ConfirmPopupView bindLayout(int layoutId) {
        layout = layoutId;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return layout;
    }

    @Override
    protected void onCreate() {
        fill(view("tv_title"), title);
        fill(view("tv_content"), text);
        TextView no = view("tv_cancel"), yes = view("tv_confirm");
        if (no != null) {
            if (!TextUtils.isEmpty(cancelText)) no.setText(cancelText);
            if (hideCancel) no.setVisibility(GONE);
            no.setOnClickListener(v -> {
                if (cancel != null) cancel.onCancel();
                dismiss();
            });
        }
        if (yes != null) {
            if (!TextUtils.isEmpty(confirmText)) yes.setText(confirmText);
            yes.setOnClickListener(v -> {
                if (confirm != null) confirm.onConfirm();
                if (popupInfo.autoDismiss) dismiss();
            });
        }
    }

    private TextView view(String id) {
        return findViewById(getResources().getIdentifier(id, "id", getContext().getPackageName()));
    }

    private static void fill(TextView v, CharSequence s) {
        if (v == null) return;
        if (TextUtils.isEmpty(s)) v.setVisibility(View.GONE);
        else v.setText(s);
    }
}
