/* Stand-in for XPopup 1.8's cancel-button listener, written from the app's calls. */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
