/* Stand-in for Android-PickerView 4.1's time listener, written from the app's calls: TimePickerView.returnData() calls it. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
