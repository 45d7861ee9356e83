/*
 * Stand-in for CircleDialog's OnInputClickListener (com.mylhyl.circledialog.view.listener): the
 * positive button of an input dialog, given the typed text; true closes the dialog.
 */
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnInputClickListener {
    boolean onClick(String text, View v);
}
