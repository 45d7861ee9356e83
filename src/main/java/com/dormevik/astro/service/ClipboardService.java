/*
 * Reads and clears the system clipboard through the application context, so no activity is needed.
 */
package com.dormevik.astro.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.dormevik.astro.AstroApp;

public class ClipboardService {
    /**
     * Returns the text of the first clip item. It returns an empty string, never null, when there
     * is no clipboard service, no clip, no item, or only empty text.
     */
    public static String getClipContent() {
        ClipboardManager clipboard =
                (ClipboardManager) AstroApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            if (clipboard.hasPrimaryClip()) {

                if (clipboard.getPrimaryClip().getItemCount() > 0) {
                    CharSequence content = clipboard.getPrimaryClip().getItemAt(0).getText();
                    if (!StringUtils.isEmpty(content)) {
                        return content.toString();
                    }
                }
            }
        }
        return "";
    }


    public static void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager)
                AstroApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Clearing ends with an empty plain-text clip in place. Any exception is printed and
            // swallowed.
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
