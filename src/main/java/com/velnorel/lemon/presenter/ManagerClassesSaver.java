/*
 * Saves which classes a user manages by posting the fields of a SaveMangerClassesBean, with its
 * manager list turned into a JSON array string. setData and setListener must come before save(),
 * which reads every field of the bean at call time. The listener receives null on failure and the
 * parsed BaseResponse on success.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.SaveMangerClassesBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存管理班级
 */

public class ManagerClassesSaver {
    private Activity activity;
    private SaveMangerClassesBean data;
    private ManagerClassesSaver.SaveListener listener;
    private String tag = getClass().getSimpleName();


    public ManagerClassesSaver(Activity activity) {
        this.activity = activity;
    }
    /**
     * Builds one JSON object with four keys per entry, in list order, and returns the array text.
     * An empty list gives "[]". The list must not be null, because the loop iterates it directly.
     */
    public String buildMangerListJson(List<SaveMangerClassesBean.MangerListBean> mangerList){
        JSONArray array = new JSONArray();
        for (SaveMangerClassesBean.MangerListBean bean : mangerList) {
            JSONObject object = new JSONObject();
            try {
                object.put("intoSchoolYear",bean.intoSchoolYear);
                object.put("mangerClassId",bean.mangerClassId);
                object.put("mangerGradeId",bean.mangerGradeId);
                object.put("sectionId",bean.sectionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array.toString();
    }
    public void save(){
        Map params = new HashMap<>();
        params.put("userId",data.userId);
        // Concatenation with an empty string turns the value into its text form for the string
        // map.
        params.put("isClassManger",data.isClassManger+"");
        params.put("schoolId",data.schoolId);
        params.put("token",data.token);
        params.put("ucId",data.ucId);
        params.put("mangerList",buildMangerListJson(data.mangerList));
        String url = ApiUrls.appendParams("phone/saveMangerClassess",null);
        HttpRequest.JsonResponseCallback<BaseResponse> callback = new HttpRequest.JsonResponseCallback<BaseResponse>(activity, BaseResponse.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                listener.onSaved(null);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.onSaved(getResponse());
            }
        };
        // Error display is switched on before the request starts, so it is in effect for this
        // request's replies.
        callback.setShowError(true);
        HttpRequest.requestWithParams(url,params,callback);
    }
    public void setData(SaveMangerClassesBean data) {
        this.data = data;
    }
    public void setListener(ManagerClassesSaver.SaveListener listener) {
        this.listener = listener;
    }

    public interface SaveListener {
        public void onSaved(BaseResponse response);
    }
}
