/*
 * Saves a teacher's course assignments by posting the fields of a CommitTeacherInfoBean, with its
 * data list turned into a JSON array string. The reply goes to a listener. setData and setListener
 * must come before save(), which reads the bean at call time. The listener gets null on failure
 * and the parsed BaseResponse on success.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存教师个人信息
 */

public class TeacherCourseSaver {
    private Activity activity;
    private CommitTeacherInfoBean data;
    private SaveListener listener;

    public TeacherCourseSaver(Activity activity) {
        this.activity = activity;
    }
    /**
     * Builds one JSON object with six keys per entry, in list order, and returns the array text;
     * an empty list gives "[]". A null list returns null, and dataList is then put into the map as
     * a null value.
     */
    public String buildDataListJson(List<CommitTeacherInfoBean.DataListBean> dataList){
        if (dataList!=null) {
            JSONArray array = new JSONArray();
            for (CommitTeacherInfoBean.DataListBean bean : dataList) {
                JSONObject object = new JSONObject();
                try {
                    object.put("subjectId",bean.subjectId);
                    object.put("gradeId",bean.gradeId);
                    object.put("sectionId",bean.sectionId);
                    object.put("sectionName",bean.sectionName);
                    object.put("intoSchoolYear",bean.intoSchoolYear);
                    object.put("classId",bean.classId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            return array.toString();
        }else {
            return null;
        }

    }
    public void save(){
        HashMap params = new HashMap<>();
        params.put("userId",data.userId);
        // Prefixing an empty string turns the value into its text form before it goes into the
        // map.
        params.put("isTeacherCourse",""+data.isTeacherCourse);
        params.put("deptId",data.deptId);
        params.put("ucId",data.ucId);
        params.put("token",data.token);
        params.put("schoolId",data.schoolId);
        params.put("dataList",buildDataListJson(data.dataList));
        String url = ApiUrls.appendParams("phone/saveTeacherCourse",null);
        HttpRequest.JsonResponseCallback<BaseResponse> callback =
                new HttpRequest.JsonResponseCallback<BaseResponse>(activity, BaseResponse.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                // The base failure handling runs first, then the listener is told with null.
                super.onFailure(e, s);
                listener.getResult(null);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.getResult(getResponse());
            }
        };
        // Error display is enabled before the request is started, so it applies to this request.
        callback.setShowError(true);
        HttpRequest.requestWithParams(url,params,callback);
    }
    public void setData(CommitTeacherInfoBean data) {
        this.data = data;
    }
    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    public interface SaveListener {
        void getResult(BaseResponse response);
    }
}
