/*
 * Stores one Java-serialized object per SharedPreferences file, Base64-encoded under the key
 * "data", and reads it back. saveBean writes with apply, getBean decodes and deserializes, and
 * delBean clears the whole file, so all three must use the same name. saveSetting and getSetting
 * apply this to the app settings, and getSetting returns a new AppSetting when nothing is stored.
 */
package com.dormevik.astro.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.dormevik.astro.model.AppSetting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PreferencesService {
    /**
     * Preferences file name for the app settings object.
     */
    private static String SETTING_XML = "app_setting_xml";
    private static String TAG = "PreferencesService";

    //Setting
    public static void saveSetting(Context mContext, AppSetting appSetting) {
        saveBean(mContext, appSetting, SETTING_XML);
    }

    public static AppSetting getSetting(Context mContext) {
        AppSetting appSetting = getBean(mContext, AppSetting.class, SETTING_XML);
        if (appSetting == null) {
            appSetting = new AppSetting();
        }
        return appSetting;
    }


    /**
     * Clears every key in the named file, not only "data". apply commits in the background.
     */
    public static void delBean(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public static <T> void saveBean(Context context, T bean, String name) {
        // A non-serializable bean is logged and nothing is written. A null bean reaches getClass
        // here and throws NullPointerException.
        if (!(bean instanceof Serializable)) {
            Log.w(TAG, bean.getClass().getCanonicalName() + " need Serializable");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            //将对象序列化为字符串
            String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            //写入
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // getBean decodes with the same DEFAULT flag used for encoding here.
            editor.putString("data", encoded);
            editor.apply();
        } catch (IOException e) {
            // An IO failure is printed and nothing is stored, so any earlier value stays in place.
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public static <T> T getBean(Context context, Class<T> clazz, String name) {

        if (!(clazz instanceof Serializable)) {
            Log.w(TAG, clazz.getClass().getCanonicalName() + " need Serializable");
            return null;
        }

        //读取字符串
        String encoded = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString("data", "");
        // An unset or empty value means nothing is stored and gives null, as does any read or
        // class error below. Callers therefore replace null with a new object.
        if (encoded.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        //对象反序列化
        T bean = null;
        ObjectInputStream ois = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bais);
            // The cast is unchecked: a stored object of another class passes here and fails only
            // where the caller uses it as T.
            bean = (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null)
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return bean;
    }
}
