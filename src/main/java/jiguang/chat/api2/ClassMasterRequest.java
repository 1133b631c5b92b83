/*
 * Asks the server for the class master of a user ID and hands the decoded CheckUserIdBean to a
 * callback the caller supplies. A caller builds the request and sets the callback. With the
 * context-only constructor it also calls setUserId. It then calls requestClassMaster, and the
 * result arrives later through the HTTP success handler.
 */
package jiguang.chat.api2;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.api.ApiUrls;
import jiguang.chat.entity.CheckUserIdBean;

public class ClassMasterRequest {

    private String userId;
    private Context context;

    private Callback2 callback;


    public ClassMasterRequest(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * Leaves userId null, so setUserId must be called before requestClassMaster.
     */
    public ClassMasterRequest(Context context) {
        this.context = context;
    }

    public void requestClassMaster() {
        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);

        HttpRequest.request(ApiUrls.buildUrl("phone/imclassgroup/getClssMaster")
                , params, new HttpRequest.JsonResponseCallback<CheckUserIdBean>(context, CheckUserIdBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // Runs after the base success handler and only on success; onFailure is
                        // not overridden, so the callback hears nothing when the request fails.
                        callback.getResult(this.getData());
                    }
                });
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
        void getResult(CheckUserIdBean checkUserIdBean);
    }

}
