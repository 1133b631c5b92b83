/*
 * Submits one check-in for the stored user. The point, description, remark, image ids and x/y
 * position set through the setters are posted as form fields, and a successful reply goes to the
 * callback. Each field is sent as a String exactly as it was set, so an unset field goes as null.
 * setCallback must be called before the reply arrives.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CheckinPresenter {
    private Context context;
    private CheckinCallback callback;
    private String pointDesc;
    private String checkinPoint;
    private String remark;
    private String imageIds;
    /**
     * Coordinates are kept as Strings, so the caller must turn numbers into text before calling
     * the setters.
     */
    private String positionX;
    private String positionY;

    public CheckinPresenter(Context context) {
        this.context = context;
    }

    public void submit() {
        Map<String, String> params = new HashMap<>();
        // Needs a stored user, because the id is read with no null check.
        params.put("userid", SpHelper.getInstance().getUserInfo().getUserId());
        params.put("checkinpoint", checkinPoint);
        // All image ids go in one string, so several ids must already be joined before setImageIds
        // is called.
        params.put("checkinimgids", imageIds);
        params.put("checkinremark", remark);
        // positionY maps to checkiny and positionX to checkinx. Swapping the two setter calls
        // would swap the coordinates on the server.
        params.put("checkiny", positionY);
        params.put("checkinx", positionX);
        params.put("checkinpointdesc", pointDesc);

        String url = ApiUrls.appendParams("phone/ckcheckininfo/saveCheckinInfo", null);
        HttpRequest.post(url, params, new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                CheckinPresenter.this.callback.onResult(getData());
            }
        });
    }

    public void setCallback(CheckinCallback callback) {
        this.callback = callback;
    }

    public void setPointDesc(String pointDesc) {
        this.pointDesc = pointDesc;
    }

    public void setCheckinPoint(String checkinPoint) {
        this.checkinPoint = checkinPoint;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setImageIds(String imageIds) {
        this.imageIds = imageIds;
    }

    public void setPositionX(String  positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(String positionY) {
        this.positionY = positionY;
    }

    public interface CheckinCallback {
        void onResult(BaseResponse response);
    }
}
