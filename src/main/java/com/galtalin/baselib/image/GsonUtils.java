/*
 * Keeps one shared Gson instance, created once in the static block, to convert between JSON text
 * and objects. fromJson returns null when parsing throws. toJson returns an empty string only when
 * no Gson instance exists.
 */
package com.galtalin.baselib.image;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Description:Google提供的json解析框架
 */

public class GsonUtils {

    private static Gson gson = null;

    static {
        if (null == gson) {
            gson = new Gson();
        }
    }

    /**
     * A parse error is caught and logged, so callers get null instead of an exception.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try{
            if (gson != null) {
                t = gson.fromJson(json, clazz);
            }
        } catch (Exception e) {
            Log.e("TAG", "fromJson: " + e.getMessage());
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object object) {
        // On a serialization failure the result is null.
        String json = "";
        try{
            if (gson != null) {
                json = gson.toJson(object);
            }
        }catch (Exception e) {
            Log.e("TAG", "toJson: " + e.getMessage());
            e.printStackTrace();
            json = null;
        }
        return json;
    }
}
