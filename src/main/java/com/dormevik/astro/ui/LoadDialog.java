/*
 * Provides a centred, wrap-content loading dialog with a spinning icon and an optional message.
 * The message is held in mMessage and copied to the text view by setView, which runs in onCreate
 * and again after each show(String). As a result, text set through the Builder before the first
 * show appears, and so does text changed while the dialog is already up. Builder creates one
 * LoadDialog up front and only forwards settings to it.
 */
package com.dormevik.astro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dormevik.astro.R;

public class LoadDialog extends Dialog {

    private ImageView icon_loading;
    private TextView bar_tv_message;

    private String mMessage;

    public LoadDialog(Context context) {
        super(context, R.style.MaskDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load);
        initWindow();
        initView();
        setView();
    }

    private void initWindow() {
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

    }

    private void initView() {
        // 动画
        bar_tv_message = findViewById(R.id.bar_tv_message);

        icon_loading = findViewById(R.id.loading_icon);
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        if (operatingAnim != null) {
            icon_loading.startAnimation(operatingAnim);
        } else {

            icon_loading.setAnimation(operatingAnim);
            icon_loading.startAnimation(operatingAnim);
        }
    }

    private void setView() {

        // A null or empty message leaves the text view as it is, so show(null) after an earlier
        // message keeps showing the old text.
        if (!StringUtils.isEmpty(mMessage)) {
            bar_tv_message.setText(mMessage);
        }
    }

    private void setMessage(String message) {
        mMessage = message;
    }

    /**
     * The view exists only after onCreate, which runs inside the first show(). For that reason
     * show() must come before setView. If the dialog is already showing, show() is skipped but the
     * new message is still applied.
     */
    public void show(String message) {
        setMessage(message);
        if (!this.isShowing()) {
            this.show();
        }
        setView();
    }

    public static class Builder {
        private LoadDialog mDialog;

        public Builder(Context context) {
            mDialog = new LoadDialog(context);
        }

        public Builder setMessage(String message) {
            mDialog.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            mDialog.setCancelable(cancel);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mDialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        /**
         * Returns the same instance on every call, not yet shown; the caller shows it with
         * show(String).
         */
        public LoadDialog create() {
            return mDialog;
        }

    }

}
