package com.dormevik.astro.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.dormevik.astro.AstroApp;

public class Utils {

    /**
     * Resolves an image name from the data files (constellation "icon", theme "pic") to its
     * resource id, looking in mipmap first and then drawable; an unknown or empty name gives 0.
     */
    public static int getImageID(String name) {
        // An empty name returns the same 0 as an unknown one, without a lookup.
        if (TextUtils.isEmpty(name)) return 0;
        Resources resources = AstroApp.getInstance().getResources();
        String packageName = AstroApp.getInstance().getPackageName();
        // A name present in both mipmap and drawable resolves to the mipmap image.
        int id = resources.getIdentifier(name, "mipmap", packageName);
        if (id == 0) {
            id = resources.getIdentifier(name, "drawable", packageName);
        }
        return id;
    }
}
