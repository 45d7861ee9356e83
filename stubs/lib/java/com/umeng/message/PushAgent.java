/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message), written from the app's calls:
 * getInstance(Context) (AstroApp), getTagManager() (UserService), and a persisted on/off switch
 * for the push settings screen (enable, disable, isEnabled). There is no push server: the state
 * lives in SharedPreferences ("umeng_push").
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.tag.TagManager;

public class PushAgent {
    private static final String PREFS = "umeng_push";
    private static final String KEY_ENABLED = "enabled";
    private static PushAgent instance;

    private final SharedPreferences prefs;
    private final TagManager tagManager;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        tagManager = new TagManager(prefs);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /**
     * Push is on until the user turns it off.
     */
    public boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, true);
    }

    public void enable() {
        prefs.edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public void disable() {
        prefs.edit().putBoolean(KEY_ENABLED, false).apply();
    }
}
