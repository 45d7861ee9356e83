/* Stand-in for Android-PickerView 4.1's options listener, written from the app's calls: the wheels' indices on confirm (0 for unused ones). */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
