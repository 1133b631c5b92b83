/*
 * Posts the stored user and organization ids to the department-info endpoint and hands the parsed
 * AllDeptResult to a caller-supplied callback. The caller sets the ids and the listener through
 * the setters and then calls loadDeptInfo, which reads the fields only when it builds the request.
 */
package jiguang.chat.api2;

import android.app.Activity;

import com.lidroid.xutils.http.ResponseInfo;

import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.api.ApiUrls;
import jiguang.chat.entity.AllDeptResult;

public class DeptInfoRequest {

    private Activity activity;
    private String orgId;
    private String userId;
    private DeptInfoCallback listener;

    public DeptInfoRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new parameter map and callback, so changing the ids between calls changes
     * only later requests.
     */
    public void loadDeptInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orgId", orgId);
        String url = ApiUrls.buildUrl("phone/getSimpleDepartInfo");
        HttpRequest.JsonResponseCallback<AllDeptResult> callBack = new HttpRequest.JsonResponseCallback<AllDeptResult>(activity, AllDeptResult.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // There is no null check here, so setListener must be called before the response
                // arrives; getData() is read only after super.onSuccess has handled the response.
                listener.onLoaded(getData());
            }
        };

        HttpRequest.post(url, params, callBack);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setListener(DeptInfoCallback listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public interface DeptInfoCallback {
        void onLoaded(AllDeptResult deptResult);
    }
}
