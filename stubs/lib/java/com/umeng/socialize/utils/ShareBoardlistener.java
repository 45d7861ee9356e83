/*
 * Stand-in for Umeng social's ShareBoardlistener (com.umeng.socialize.utils): told which entry of
 * the share board was tapped (InviteActivity).
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
