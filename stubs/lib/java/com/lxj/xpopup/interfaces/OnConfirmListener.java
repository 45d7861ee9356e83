/* Stand-in for XPopup 1.8's confirm-button listener, written from the app's calls. */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
