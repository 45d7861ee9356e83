package com.dormevik.astro.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the data files in assets; holds no state, so it can be used from any thread.
 */
public class GetJsonDataUtil {

    /**
     * Returns the asset's whole text as UTF-8, or an empty string when it cannot be read.
     */
    public String getJson(Context context, String fileName) {
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The asset is read in chunks until the end, because a single read may return only
            // part of it.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get an empty string, not an exception, so parsing this gives them no data.
            return "";
        }
    }
}
