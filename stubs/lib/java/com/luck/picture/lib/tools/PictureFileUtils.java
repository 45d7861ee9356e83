/* Stand-in for PictureSelector 2.x's PictureFileUtils, written from the app's calls: deletes the picker's crop files in the cache dir. */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {
    public static void deleteAllCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), "PictureSelector").listFiles();
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
    }
}
