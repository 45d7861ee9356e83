/*
 * Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app signs
 * in with and shares to, each with the label its share-board entry shows.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), WEIXIN_FAVORITE("微信收藏"), QQ("QQ"), QZONE("QQ空间"),
    SMS("短信"), EMAIL("邮件"), MORE("更多");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = label;
        platform.mKeyword = getName();
        platform.mPlatform = this;
        return platform;
    }
}
