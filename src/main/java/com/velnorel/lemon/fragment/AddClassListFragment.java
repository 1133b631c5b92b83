/*
 * Lets a teacher pick the classes they head: the school's grades fill a single-choice list, and
 * tapping a grade loads that grade's classes into a multiple-choice list. Checks made under any
 * grade are gathered in checkedClasses, so picks survive switching grades. Next step copies them
 * into saveMangerClassesBean with the current user's token and ucId and hands it to
 * ManagerClassesSaver; onSaved then opens step 2 with a fresh CommitTeacherInfoBean that carries
 * only the school id.
 */
package com.velnorel.lemon.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.ClassResponse;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;
import com.velnorel.lemon.bean.GradeListResponse;
import com.velnorel.lemon.bean.SaveMangerClassesBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.ClassListPresenter;
import com.velnorel.lemon.presenter.GradeListPresenter;
import com.velnorel.lemon.presenter.ManagerClassesSaver;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.ToastUtils;

/**
 * 老师完善信息--班主任信息：选年级，勾选所管理的班级，保存（ManagerClassesSaver）后进入是否添加任课信息（第 2 步）。
 * 参数 arguments_one：SaveMangerClassesBean（userId、schoolId，isClassManger = 1）。
 */
public class AddClassListFragment extends FragmentBase implements View.OnClickListener, ManagerClassesSaver.SaveListener {

    @ViewInject(R.id.lv_grade)
    ListView gradeList;
    @ViewInject(R.id.lv_class)
    ListView classList;

    private SaveMangerClassesBean saveMangerClassesBean;
    private List<GradeListResponse.DataBean> grades = new ArrayList<>();
    private List<ClassResponse.DataBean> classes = new ArrayList<>();
    /**
     * The grade last tapped, whose class reply is awaited; replies for any other grade are
     * dropped.
     */
    private GradeListResponse.DataBean currentGrade;
    /**
     * The grade whose classes are on screen; toggleClass takes grade and section from it, since
     * between a tap and its reply currentGrade already points at the next grade.
     */
    private GradeListResponse.DataBean shownGrade;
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
        // The bean must arrive under arguments_one; its schoolId scopes both the grade and the
        // class queries.
        saveMangerClassesBean = (SaveMangerClassesBean) getArguments().getSerializable("arguments_one");
        gradeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        classList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        gradeList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> loadClasses(grades.get(position)));
        // In multiple-choice mode the ListView flips the row's check before calling this, so
        // isItemChecked gives the new state.
        classList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> toggleClass(classes.get(position), classList.isItemChecked(position)));
        UserInfoBean user = SpHelper.getInstance().getUserInfo();
        GradeListPresenter presenter = new GradeListPresenter(getActivity());
        presenter.setSchoolId(saveMangerClassesBean.schoolId);
        presenter.setToken(user.getToken());
        presenter.setUserCenterId(user.getUcId());
        presenter.setCallback(response -> {
            // Skips replies that come after the fragment left its activity or that failed; grades
            // is replaced whole so list positions match its indexes.
            if (getActivity() == null || response == null || !response.sign || response.data == null) return;
            grades = response.data;
            List<String> names = new ArrayList<>();
            for (GradeListResponse.DataBean grade : grades) names.add(grade.gradeName);
            gradeList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        });
        presenter.loadGradeList();
    }

    private void loadClasses(final GradeListResponse.DataBean grade) {
        currentGrade = grade;
        UserInfoBean user = SpHelper.getInstance().getUserInfo();
        ClassListPresenter presenter = new ClassListPresenter(getActivity());
        presenter.setSchoolId(saveMangerClassesBean.schoolId);
        presenter.setToken(user.getToken());
        presenter.setUcId(user.getUcId());
        presenter.setGradeId(grade.gradeId);
        presenter.setCallback(response -> {
            // A reply for a grade that is no longer chosen is dropped.
            if (getActivity() == null || response == null || !response.sign || response.data == null || grade != currentGrade) return;
            // Replaced whole, so a tapped position indexes the class shown in that row.
            classes = response.data;
            shownGrade = grade;
            List<String> names = new ArrayList<>();
            for (ClassResponse.DataBean clazz : classes) names.add(clazz.className);
            classList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
            // Re-ticks classes picked earlier: check a class in grade A, switch to B and back, and
            // its id is still in checkedClasses, so its row shows checked.
            for (int i = 0; i < classes.size(); i++) {
                classList.setItemChecked(i, checkedClasses.containsKey(classes.get(i).classId));
            }
        });
        presenter.loadClassList();
    }

    private void toggleClass(ClassResponse.DataBean clazz, boolean checked) {
        if (!checked) {
            // Removing by id drops the pick whichever grade it was made under.
            checkedClasses.remove(clazz.classId);
            return;
        }
        SaveMangerClassesBean.MangerListBean manger = new SaveMangerClassesBean.MangerListBean();
        manger.mangerClassId = clazz.classId;
        manger.mangerGradeId = shownGrade.gradeId;
        manger.sectionId = shownGrade.sectionId;
        manger.intoSchoolYear = clazz.intoSchoolYear;
        // An uncheck removes the key, so checking again puts the class at the end: check 1班 then
        // 2班, uncheck and recheck 1班, and the saved order is 2班, 1班.
        checkedClasses.put(clazz.classId, manger);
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
            // Created on first save; cleared before filling so pressing next again after a failed
            // save does not send classes twice.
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
        // A null reply or a detached fragment ends here silently; a failed one shows the server's
        // message or a fallback.
        if (response == null || getActivity() == null) {
            return;
        }
        if (!response.sign) {
            ToastUtils.showToast(getActivity(), response.msg == null ? "保存失败" : response.msg);
            return;
        }
        // Step 2 starts from a new bean holding only schoolId; the saved manager classes do not
        // travel on.
        CommitTeacherInfoBean commitTeacherInfoBean = new CommitTeacherInfoBean();
        commitTeacherInfoBean.schoolId = saveMangerClassesBean.schoolId;
        TeacherImproveInfoFragmentTwo infoFragmentTwo = new TeacherImproveInfoFragmentTwo();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arguments_one", commitTeacherInfoBean);
        infoFragmentTwo.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, infoFragmentTwo);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Back from step 2 returns to this list with its checks.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
