/*
 * A full-screen, frameless dialog that shows a looping loading animation. It starts the animation
 * as soon as its view is created and cannot be dismissed by the user, so the caller has to dismiss
 * it in code.
 */
package com.dormevik.astro.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.dormevik.astro.R;

public class LoadingFragmentDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.MaskDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        ImageView ivIcon = view.findViewById(R.id.loading_icon);
        // The cast requires the icon in dialog_loading to carry an AnimationDrawable. Any other
        // drawable type throws a ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) ivIcon.getDrawable();
        drawable.start();
        // With cancelling turned off, the back key and touches outside the dialog do not close it.
        setCancelable(false);
    }
}
