/* Stand-in for BGAQRCode 1.3's BGAQRCodeUtil (cn.bingoogolapple.qrcode.core), written from the app's calls: dp to px. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public class BGAQRCodeUtil {
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
