/*
 * Stand-in for Umeng social's UMAuthListener (com.umeng.socialize): the sign-in callbacks the app
 * implements (LoginActivity, SetupActivity, TestActivity) and the action codes it compares.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    int ACTION_AUTHORIZE = 0;
    int ACTION_DELETE = 1;
    int ACTION_GETUSERINFO = 2;

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
