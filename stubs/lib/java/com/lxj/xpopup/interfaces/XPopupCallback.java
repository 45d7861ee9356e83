/* Stand-in for XPopup 1.8's popup callback, written from the app's calls (see BasePopupView.show). */
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();

    void beforeShow();

    void onShow();

    void onDismiss();

    /** True: the back press is handled, the popup stays. */
    boolean onBackPressed();
}
