package com.velnorel.lemon.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.R;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.velnorel.lemon.bean.SaveMangerClassesBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.ManagerClassesSaver;
import com.velnorel.lemon.util.SpHelper;
import com.galtalin.baselib.http.HttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.ToastUtils;

/**
 * 老师完善信息--班主任信息：选年级，勾选所管理的班级，保存（ManagerClassesSaver）后进入是否添加任课信息（第 2 步）。
 * 参数 arguments_one：SaveMangerClassesBean（userId、schoolId，isClassManger = 1）。
 */
public class AddClassListFragment extends FragmentBase implements View.OnClickListener, ManagerClassesSaver.SaveListener {

    /**
     * Gets the "data" array of a list reply, or null when the request failed or sign is false.
     */
    interface ListCallback {
        void onLoaded(JSONArray data);
    }

    /**
     * Loads one of the school lists (grades, classes, subjects, departments) of the teacher forms.
     */
    static void loadList(Activity activity, String path, Map<String, String> params, final ListCallback callback) {
        HttpRequest.JsonResponseCallback<String> responseCallback = new HttpRequest.JsonResponseCallback<String>(activity, String.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                JSONArray data = null;
                try {
                    JSONObject reply = JSON.parseObject(getData());
                    if (reply != null && reply.getBooleanValue("sign")) {
                        data = reply.getJSONArray("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onLoaded(data);
            }
        };
        HttpRequest.requestWithParams(ApiUrls.appendParams(path, null), params, responseCallback);
    }

    /**
     * The schoolId, token and ucId parameters every school list takes.
     */
    static Map<String, String> schoolParams(String schoolId) {
        UserInfoBean user = SpHelper.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", schoolId);
        params.put("token", user.getToken());
        params.put("ucId", user.getUcId());
        return params;
    }

    /**
     * The name field of each row, for an ArrayAdapter.
     */
    static List<String> names(JSONArray rows, String field) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            names.add(rows.getJSONObject(i).getString(field));
        }
        return names;
    }

    @ViewInject(R.id.lv_grade)
    ListView gradeList;
    @ViewInject(R.id.lv_class)
    ListView classList;

    private SaveMangerClassesBean saveMangerClassesBean;
    private JSONArray grades = new JSONArray();
    private JSONArray classes = new JSONArray();
    private JSONObject currentGrade;
    /**
     * Checked classes of every grade, by class id, in the order they were checked.
     */
    private final Map<String, SaveMangerClassesBean.MangerListBean> checkedClasses = new LinkedHashMap<>();

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_add_class_list;
    }

    @Override
    protected void init() {
        super.init();
        ViewUtils.inject(this, getView());
        getView().findViewById(R.id.fl_back).setOnClickListener(this);
        getView().findViewById(R.id.next_step).setOnClickListener(this);
        saveMangerClassesBean = (SaveMangerClassesBean) getArguments().getSerializable("arguments_one");
        gradeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        classList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        gradeList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> loadClasses(grades.getJSONObject(position)));
        classList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> toggleClass(classes.getJSONObject(position), classList.isItemChecked(position)));
        loadList(getActivity(), "phone/getGradeList", schoolParams(saveMangerClassesBean.schoolId), data -> {
            if (getActivity() == null || data == null) return;
            grades = data;
            gradeList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names(grades, "gradeName")));
        });
    }

    private void loadClasses(final JSONObject grade) {
        currentGrade = grade;
        Map<String, String> params = schoolParams(saveMangerClassesBean.schoolId);
        params.put("gradeId", grade.getString("gradeId"));
        loadList(getActivity(), "phone/getClassList", params, data -> {
            // A reply for a grade that is no longer chosen is dropped.
            if (getActivity() == null || data == null || grade != currentGrade) return;
            classes = data;
            classList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names(classes, "className")));
            for (int i = 0; i < classes.size(); i++) {
                classList.setItemChecked(i, checkedClasses.containsKey(classes.getJSONObject(i).getString("classId")));
            }
        });
    }

    private void toggleClass(JSONObject clazz, boolean checked) {
        String classId = clazz.getString("classId");
        if (!checked) {
            checkedClasses.remove(classId);
            return;
        }
        SaveMangerClassesBean.MangerListBean manger = new SaveMangerClassesBean.MangerListBean();
        manger.mangerClassId = classId;
        manger.mangerGradeId = currentGrade.getString("gradeId");
        manger.sectionId = currentGrade.getString("sectionId");
        manger.intoSchoolYear = clazz.getString("intoSchoolYear");
        checkedClasses.put(classId, manger);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.next_step) {
            if (checkedClasses.isEmpty()) {
                ToastUtils.showToast(getActivity(), "请选择您管理的班级");
                return;
            }
            UserInfoBean user = SpHelper.getInstance().getUserInfo();
            saveMangerClassesBean.token = user.getToken();
            saveMangerClassesBean.ucId = user.getUcId();
            if (saveMangerClassesBean.mangerList == null) {
                saveMangerClassesBean.mangerList = new ArrayList<>();
            }
            saveMangerClassesBean.mangerList.clear();
            saveMangerClassesBean.mangerList.addAll(checkedClasses.values());
            ManagerClassesSaver saver = new ManagerClassesSaver(getActivity());
            saver.setData(saveMangerClassesBean);
            saver.setListener(this);
            saver.save();
        }
    }

    /**
     * 保存成功后进入第 2 步：是否添加任课信息
     */
    @Override
    public void onSaved(BaseResponse response) {
        if (response == null || getActivity() == null) {
            return;
        }
        if (!response.sign) {
            ToastUtils.showToast(getActivity(), response.msg == null ? "保存失败" : response.msg);
            return;
        }
        CommitTeacherInfoBean commitTeacherInfoBean = new CommitTeacherInfoBean();
        commitTeacherInfoBean.schoolId = saveMangerClassesBean.schoolId;
        TeacherImproveInfoFragmentTwo infoFragmentTwo = new TeacherImproveInfoFragmentTwo();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arguments_one", commitTeacherInfoBean);
        infoFragmentTwo.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, infoFragmentTwo);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
