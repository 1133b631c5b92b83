/*
 * Transfers the master role of a class group to another login name. It sends a GET whose query
 * carries the class group id, the login name and the class id. All three setters and setCallback
 * should run before transfer. Only a successful reply reaches the callback.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class TransferMasterPresenter {
    private Context context;
    private String classGroupId;
    private String loginName;
    private TransferMasterCallback callback;
    private String classId;

    public TransferMasterPresenter(Context context) {
        this.context = context;
    }

    public void transfer() {
        StringBuilder params = new StringBuilder();
        // Values are appended as given, without URL encoding, and a null field becomes the literal
        // text "null". For example, an unset classId gives ...&clasId=null.
        params.append("phone/imclassgroup/transferMaster?");
        params.append("classgroupid=");
        params.append(classGroupId);
        params.append("&loginName=");
        params.append(loginName);
        params.append("&clasId=");
        params.append(classId);

        String url = ApiUrls.appendParams(params.toString(), null);
        HttpRequest.get(url, new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // No local variable hides the field here, so the plain name reaches the
                // presenter's callback.
                callback.onResult(getData());
            }
        });
    }

    public void setCallback(TransferMasterCallback callback) {
        this.callback = callback;
    }

    public void setClassGroupId(String classGroupId) {
        this.classGroupId = classGroupId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }


    public void setClassId(String classId) {
        this.classId = classId;
    }

    public interface TransferMasterCallback {
        void onResult(BaseResponse response);
    }
}
