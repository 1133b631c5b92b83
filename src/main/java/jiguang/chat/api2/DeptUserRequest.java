/*
 * Fetches the users of one department and delivers the decoded DeptUserBean to a callback.
 * buildParams and getUrlPath assemble the request, and requestDeptUsers sends it with the Activity
 * as context. The success handler forwards the result. setDeptId and setCallback must both be
 * called before the request.
 */
package jiguang.chat.api2;

import android.app.Activity;

import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.api.ApiUrls;
import jiguang.chat.entity.DeptUserBean;

public class DeptUserRequest {

    private String deptId;
    private Activity activity;

    private Callback2 callback;

    public DeptUserRequest(Activity activity) {
        this.activity = activity;
    }

    private Map<String, String> buildParams() {

        Map<String, String> params = new HashMap<>();
        // deptId is read only when the request is built, so setDeptId must come before
        // requestDeptUsers.
        params.put("deptId", deptId);

        return params;
    }

    private String getUrlPath() {
        return "phone/findUsersByDeptId";
    }

    public void requestDeptUsers() {
        Map<String, String> params = buildParams();
        HttpRequest.request(ApiUrls.buildUrl(getUrlPath()), params,
                new HttpRequest.JsonResponseCallback<DeptUserBean>(activity, DeptUserBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Called on success only; onFailure is not overridden, so a failure never invokes
                // the callback.
                callback.onResult(this.getData());
            }
        });
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
        void onResult(DeptUserBean result);
    }

}
