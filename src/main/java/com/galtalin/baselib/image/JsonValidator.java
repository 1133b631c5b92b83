/*
 * Returns true when fastjson can parse the text as an object or, failing that, as an array; only a
 * JSONException from both attempts gives false.
 */
package com.galtalin.baselib.image;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Description: Json数据验证的正确性
 */

public class JsonValidator {

    public static boolean isJson(String rawJson) {
        try{
            JSONObject.parseObject(rawJson);
            return true;
        } catch (JSONException ex) {
            try{
                JSONObject.parseArray(rawJson);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }
}
