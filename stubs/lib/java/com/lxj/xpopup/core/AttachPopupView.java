/*
 * Stand-in for XPopup 1.8's AttachPopupView, written from the app's calls: a popup laid out under
 * the Builder's atView (above it if there is no room below), shifted by offsetX, with the
 * getPopupBackground() drawable behind its content.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        content.setBackground(getPopupBackground());
    }

    protected Drawable getPopupBackground() {
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View anchor = popupInfo.atView;
        if (anchor == null || content == null) return;
        int[] at = new int[2], me = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(me);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int x = Math.max(0, Math.min(at[0] - me[0] + popupInfo.offsetX, getWidth() - w));
        int y = at[1] - me[1] + anchor.getHeight();
        if (y + h > getHeight()) y = Math.max(0, at[1] - me[1] - h);
        content.layout(x, y, x + w, y + h);
    }
}
