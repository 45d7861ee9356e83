package com.dormevik.astro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Base64 text for uploads (face photo, avatars), on one line (NO_WRAP).
 */
public class Base64Util {

    public static String encode(byte[] data) {
        // NO_WRAP keeps the text on one line, with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Decodes the image file at the path and returns it as JPEG in Base64, or null when the file
     * is missing or is not an image.
     */
    public static String convertBitmapString(String imagePath) {
        if (imagePath == null) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Any input format is re-encoded as JPEG at quality 80.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The bitmap is not used after compress, so its memory is freed at once.
        bitmap.recycle();
        return encode(out.toByteArray());
    }
}
