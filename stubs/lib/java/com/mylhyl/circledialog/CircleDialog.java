/*
 * Stand-in for the CircleDialog library (com.mylhyl.circledialog), written from the app's calls
 * (PriceMallActivity): a Builder for a rounded input dialog (title, subtitle, a text box with its
 * hint, height, style and length counter, a negative and a positive button) shown as a
 * DialogFragment. The positive button hands the text to its listener and closes only when that
 * returns true.
 */
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigInput;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.view.listener.OnInputClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the dialog's settings in a Builder and shows them as a DialogFragment. The Builder
 * instance is handed to the fragment as a field, so every setting is read only when onCreateDialog
 * and onCreateView run. The view is built in code: a title line and a subtitle line that vanish
 * when unset, an EditText, a counter of characters left (maxLen minus the current length, hidden
 * when maxLen is 0) and a row of equal-weight buttons. The negative button always closes after its
 * listener runs. The positive one closes when it has no listener or its listener returns true.
 */
public class CircleDialog {

    public static class Builder {
        private final InputParams input = new InputParams();
        private boolean cancelable = true, canceledOnTouchOutside = true;
        private String title, subTitle, negative, positive;
        private View.OnClickListener negativeListener;
        private OnInputClickListener positiveListener;

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            cancelable = cancel;
            return this;
        }

        public Builder setTitle(String text) {
            title = text;
            return this;
        }

        public Builder setSubTitle(String text) {
            subTitle = text;
            return this;
        }

        public Builder setInputHint(String text) {
            input.hintText = text;
            return this;
        }

        public Builder setInputHeight(int height) {
            input.inputHeight = height;
            return this;
        }

        public Builder setInputShowKeyboard(boolean show) {
            input.showSoftKeyboard = show;
            return this;
        }

        public Builder setInputEmoji(boolean disable) {
            input.disableEmoji = disable;
            return this;
        }

        public Builder setInputCounter(int maxLen) {
            input.maxLen = maxLen;
            return this;
        }

        public Builder configInput(ConfigInput config) {
            config.onConfig(input);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            positive = text;
            positiveListener = listener;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            BaseCircleDialog dialog = new BaseCircleDialog();
            dialog.builder = this;
            dialog.setCancelable(cancelable);
            dialog.show(manager, "CircleDialog");
            return dialog;
        }
    }

    /** The dialog a Builder shows. */
    public static class BaseCircleDialog extends DialogFragment {
        private Builder builder;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (builder.input.showSoftKeyboard) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            return dialog;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final InputParams p = builder.input;
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(16 * dp, 16 * dp, 16 * dp, 8 * dp);
            box.setMinimumWidth(280 * dp);
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(12 * dp);
            box.setBackground(card);
            box.addView(text(builder.title, 18, Color.BLACK));
            box.addView(text(builder.subTitle, 13, Color.GRAY));
            final EditText edit = new EditText(getContext());
            edit.setHint(p.hintText);
            edit.setGravity(Gravity.TOP | Gravity.START);
            edit.setTypeface(Typeface.defaultFromStyle(p.styleText));
            if (p.inputHeight > 0) edit.setHeight(p.inputHeight);
            List<InputFilter> filters = new ArrayList<>();
            if (p.maxLen > 0) filters.add(new InputFilter.LengthFilter(p.maxLen));
            if (p.disableEmoji) filters.add((src, start, end, dst, dstart, dend) -> {
                // One surrogate anywhere in the inserted text rejects the whole insertion, so
                // pasting "ab" followed by a character outside the Basic Multilingual Plane
                // inserts nothing, not "ab".
                for (int i = start; i < end; i++) if (Character.isSurrogate(src.charAt(i))) return "";
                return null;
            });
            edit.setFilters(filters.toArray(new InputFilter[0]));
            box.addView(edit);
            final TextView counter = text(p.maxLen > 0 ? String.valueOf(p.maxLen) : null, 12, Color.GRAY);
            counter.setGravity(Gravity.END);
            box.addView(counter);
            edit.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (p.maxLen > 0) counter.setText(String.valueOf(p.maxLen - s.length()));
                }
            });
            LinearLayout buttons = new LinearLayout(getContext());
            box.addView(buttons);
            if (builder.negative != null) {
                buttons.addView(button(builder.negative, v -> {
                    if (builder.negativeListener != null) builder.negativeListener.onClick(v);
                    dismiss();
                }));
            }
            buttons.addView(button(builder.positive, v -> {
                if (builder.positiveListener == null || builder.positiveListener.onClick(edit.getText().toString(), v)) dismiss();
            }));
            return box;
        }

        private TextView text(String s, int sp, int color) {
            TextView t = new TextView(getContext());
            t.setText(s);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            t.setTextColor(color);
            t.setGravity(Gravity.CENTER_HORIZONTAL);
            t.setVisibility(s == null ? View.GONE : View.VISIBLE);
            return t;
        }

        private Button button(String s, View.OnClickListener listener) {
            Button b = new Button(getContext());
            b.setText(s);
            b.setOnClickListener(listener);
            b.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return b;
        }
    }
}
