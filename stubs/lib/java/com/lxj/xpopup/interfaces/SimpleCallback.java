/* Stand-in for XPopup 1.8's SimpleCallback, written from the app's calls: an XPopupCallback doing nothing. */
package com.lxj.xpopup.interfaces;

public class SimpleCallback implements XPopupCallback {
    @Override
    public void onCreated() {
    }

    @Override
    public void beforeShow() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
