/*
 * Stand-in for Umeng social's UMImage (com.umeng.socialize.media): a share thumbnail, here the
 * drawable resource it names.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
