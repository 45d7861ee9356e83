/*
 * Stand-in for Umeng push's TagManager (com.umeng.message.tag), written from the app's call:
 * addTags(TCallBack, String...) tagging this device (UserService, with the user's constellation).
 * The tags are kept in the push SharedPreferences under "tags"; the callback reports success.
 */
package com.umeng.message.tag;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.message.common.inter.ITagManager;

import java.util.HashSet;
import java.util.Set;

public class TagManager {
    private static final String KEY_TAGS = "tags";

    private final SharedPreferences prefs;

    public TagManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    /**
     * Adds the non-empty tags to this device's set and calls back with success.
     */
    public void addTags(TCallBack callBack, String... tags) {
        Set<String> stored = new HashSet<>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        if (tags != null) {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) stored.add(tag);
            }
        }
        prefs.edit().putStringSet(KEY_TAGS, stored).apply();
        // Succeeds at once; Umeng's SDK calls back after its server replies.
        if (callBack != null) callBack.onMessage(true, new ITagManager.Result());
    }
}
