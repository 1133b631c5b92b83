/*
 * Uploads the device's JPush registration id together with a user id to phone/jpush/device. The
 * single static method returns silently when the activity, the user id or the registration id is
 * missing. Otherwise it posts both ids with a callback that shows no dialog and does not cache.
 * The response is only parsed as JSON to read its code field.
 */
package com.velnorel.lemon.push;

import android.app.Activity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.JsonValidator;

import java.util.HashMap;
import java.util.Map;

public class JPushRegistrar {

    //将极光推送的注册 id 上传到服务器
    public static void registerDevice(Activity activity, String userId) {
        if (activity == null) { //上下文不能为空
            return;
        }
        if (TextUtils.isEmpty(userId)) { //用户 id 不能为空
            return;
        }
        // The registration id can be empty, for example before the SDK has finished registering.
        // In that case the method returns without sending anything.
        String registerId = JPushInterface.getRegistrationID(activity); //获取注册 id
        if (TextUtils.isEmpty(registerId)) { //注册 id 不能为空
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("registration_id", registerId);
        String url = ApiUrls.appendParams("phone/jpush/device", null);
        HttpRequest.JsonResponseCallback<String> callback = new HttpRequest.JsonResponseCallback<String>(activity, String.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // This override does not call super. It reads the code only after checking that
                // the raw result is non-null, non-empty and valid JSON, so a malformed body never
                // reaches JSON.parseObject.
                if (responseInfo != null) {
                    if (!TextUtils.isEmpty(responseInfo.result) && JsonValidator.isJson(responseInfo.result)) {
                        JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                        if (jsonObject != null) {
                            jsonObject.getIntValue("code");
                        }
                    }
                }
            }
        };
        // The upload runs without a loading dialog, and its response is not cached.
        callback.setShowDialog(false);
        callback.setShouldCache(false);
        HttpRequest.request(url, params, callback);
    }
}
