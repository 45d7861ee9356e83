/*
 * Stand-in for XPopup 1.8 (com.lxj.xpopup), written from the app's calls: the Builder's options,
 * asConfirm (a ConfirmPopupView over a bound layout) and asCustom (an AttachPopupView at a view).
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    /** Its fields are the options the popup reads when shown. */
    public static class Builder {
        private final Context context;
        public boolean dismissOnBack = true, dismissOnOutside = true, autoDismiss = true, shadowBg = true;
        public XPopupCallback callback;
        public View atView;
        public int offsetX;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean b) {
            dismissOnBack = b;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean b) {
            dismissOnOutside = b;
            return this;
        }

        public Builder autoDismiss(boolean b) {
            autoDismiss = b;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder atView(View v) {
            atView = v;
            return this;
        }

        public Builder offsetX(int x) {
            offsetX = x;
            return this;
        }

        public Builder hasShadowBg(boolean b) {
            shadowBg = b;
            return this;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText, CharSequence confirmText,
                                          OnConfirmListener confirm, OnCancelListener cancel, boolean hideCancel) {
            ConfirmPopupView popup = new ConfirmPopupView(context, title, content, cancelText, confirmText, confirm, cancel, hideCancel);
            // Hands the Builder itself to the popup as its options, where the library copies them
            // into a separate PopupInfo object.
            popup.popupInfo = this;
            return popup;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupInfo = this;
            return popup;
        }
    }
}
