/* Stand-in for Android-PickerView 4.1's custom-layout listener, written from the app's calls: gets the inflated layout at build(). */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
