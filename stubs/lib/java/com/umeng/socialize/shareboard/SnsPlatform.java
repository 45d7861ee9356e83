/*
 * Stand-in for Umeng social's SnsPlatform (com.umeng.socialize.shareboard): one entry of the share
 * board. mShowWord is a platform's label, or a custom button's first addButton argument.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public SHARE_MEDIA mPlatform;
}
