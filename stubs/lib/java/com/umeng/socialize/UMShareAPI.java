/*
 * Stand-in for Umeng social's UMShareAPI (com.umeng.socialize): a plain stand-in for the WeChat/QQ
 * sign-in service. getPlatformInfo answers, on the main looper, with an identity derived from the
 * device id (UTDevice) and the platform: the keys the app reads (openid, uid, name, gender, and
 * iconurl, a solid-colour PNG as a data: URL). The authorisation is remembered in
 * SharedPreferences ("umeng_socialize") for isAuthorize/deleteOauth. No outside app is started,
 * so onActivityResult has nothing to finish.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ut.device.UTDevice;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class UMShareAPI {
    private final Context context;
    private final SharedPreferences prefs;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return prefs.getBoolean(platform.getName(), false);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        prefs.edit().remove(platform.getName()).apply();
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<>()));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        // Unlike the Umeng SDK, which gets the profile from the chosen platform, this stub
        // computes every field from this hash, so the same device and platform always give the
        // same profile. For example, an openid starting 3f9a2c7e1b4 gives the name label + 用户3f9a;
        // its hex digit 2 is even, so the gender is 男; and c7e1b4 becomes the avatar's RGB colour.
        String openid = EncryptUtils.encryptMD5ToString(platform.getName() + ":" + UTDevice.getUtdid(context)).toLowerCase();
        HashMap<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("uid", openid);
        data.put("name", platform.toSnsPlatform().mShowWord + "用户" + openid.substring(0, 4));
        data.put("gender", Character.digit(openid.charAt(4), 16) % 2 == 0 ? "男" : "女");
        data.put("iconurl", "data:image/png;base64," + Base64.encodeToString(png(Integer.parseInt(openid.substring(5, 11), 16)), Base64.NO_WRAP));
        prefs.edit().putBoolean(platform.getName(), true).apply();
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, UMAuthListener.ACTION_GETUSERINFO, data));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** A 64x64 PNG of one opaque RGB colour. */
    private static byte[] png(int rgb) {
        byte[] rows = new byte[64 * (1 + 64 * 3)];
        for (int i = 0; i < rows.length; i++) {
            int x = i % (1 + 64 * 3);
            rows[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] buffer = new byte[rows.length];
        byte[] idat = Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
