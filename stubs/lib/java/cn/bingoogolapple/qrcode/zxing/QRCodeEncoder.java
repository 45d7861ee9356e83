/*
 * Stand-in for BGAQRCode 1.3's QRCodeEncoder (cn.bingoogolapple.qrcode.zxing), written from the app's
 * calls: encodes with zxing core using the shared HINTS (utf-8, error correction H, margin 0 until a
 * caller changes them) into a size x size bitmap, modules in the given colour on white, an optional
 * logo drawn centred at a fifth of the size. Null on failure.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor) {
        return syncEncodeQRCode(content, size, foregroundColor, null);
    }

    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor, Bitmap logo) {
        try {
            BitMatrix m = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, HINTS);
            int w = m.getWidth(), h = m.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) pixels[y * w + x] = m.get(x, y) ? foregroundColor : Color.WHITE;
            Bitmap qr = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            if (logo != null) {
                int side = Math.min(w, h) / 5, left = (w - side) / 2, top = (h - side) / 2;
                new Canvas(qr).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
            }
            return qr;
        } catch (Exception e) {
            return null;
        }
    }
}
