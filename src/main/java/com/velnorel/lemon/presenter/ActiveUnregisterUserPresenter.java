/*
 * Asks the server to register another account by sending otherId and otherName to
 * phone/activeRegisterOtherAccount, then hands the parsed ActiveUnregisterUserResponse to the
 * listener. Only onSuccess is overridden, so the listener hears of successful replies only, and
 * setListener must be called before a reply arrives.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import jiguang.chat.entity.ActiveUnregisterUserResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ActiveUnregisterUserPresenter {
    private String otherId;
    private String otherName;
    private Context context;
    private ActiveUnregisterCallback listener;

    /**
     * The id and name given here are sent with every registerOtherAccount call.
     */
    public ActiveUnregisterUserPresenter(String otherId, String otherName,Context context){
        this.otherId = otherId;
        this.otherName = otherName;
        this.context = context;
    }

    public void registerOtherAccount(){
        Map<String,String> params = new HashMap<>();
        params.put("otherId",otherId);
        params.put("otherName",otherName);

        String path = ApiUrls.appendParams("phone/activeRegisterOtherAccount",null);
        HttpRequest.requestWithParams(path, params, new HttpRequest.JsonResponseCallback<ActiveUnregisterUserResponse>(context,ActiveUnregisterUserResponse.class){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // getResponse is read only after super.onSuccess has handled the raw reply.
                listener.onRegistered(getResponse());
            }
        });
    }

    public void setListener(ActiveUnregisterCallback listener){
        this.listener = listener;
    }

    public interface ActiveUnregisterCallback{
        void onRegistered(ActiveUnregisterUserResponse response);
    }

}
