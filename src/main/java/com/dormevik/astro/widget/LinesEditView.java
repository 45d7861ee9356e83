/*
 * Inflates a layout holding an EditText and a counter TextView, and caps the text at MAX_LENGTH
 * characters with a length filter. After every edit it rewrites the counter as typed/MAX_LENGTH,
 * and getContentText reads the current text back.
 */
package com.dormevik.astro.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevik.astro.R;

/**
 * Multi-line input box with a counter of the characters typed out of MAX_LENGTH.
 */
public class LinesEditView extends LinearLayout {
    private static final int MAX_LENGTH = 240;

    private EditText contentEditText;
    private TextView countTextView;

    public LinesEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_lines_edit, this);
        contentEditText = findViewById(R.id.lines_et);
        countTextView = findViewById(R.id.lines_count_tv);
        // The length filter cuts typed or pasted input at 240 characters, so the counter never
        // goes past 240/240.
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        // Set here because the watcher only fires on a change, so an untouched box shows 0/240.
        countTextView.setText("0/" + MAX_LENGTH);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, deletions and setText included, so the count tracks the
                // length; for example "hello" shows 5/240.
                countTextView.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
    }

    /**
     * The typed text, never null.
     */
    public String getContentText() {
        return contentEditText.getText().toString();
    }
}
