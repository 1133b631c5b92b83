/*
 * Drives a three-level drill-down inside one RecyclerView: the course list, then the grades of the
 * chosen course, then the contacts for that course and grade, swapping the adapter at each step.
 * Presenters load each level asynchronously and call back into getResult, getResult2 and the
 * contact getResult. These callbacks cache the list, push a breadcrumb label to the host activity,
 * advance the page index and install the next adapter. Tapping a contact toggles its selection,
 * reports it to the host SelectContactsActivity and updates the selected counts on its course and
 * grade. The back handler restores the adapter that matches the current page index.
 */
package com.velnorel.lemon.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.SelectContactsActivity;
import com.velnorel.lemon.adapter.GradeAdapter;
import com.velnorel.lemon.adapter.CourseAdapter;
import com.velnorel.lemon.adapter.SelectContactAdapter;
import com.velnorel.lemon.bean.CourseInfoListBean;
import com.velnorel.lemon.bean.LableGradeResponse;
import com.velnorel.lemon.bean.LablePersonCommonBean;
import com.velnorel.lemon.listener.RecyclerItemClickListener;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.presenter.CourseGradePresenter;
import com.velnorel.lemon.presenter.CourseListPresenter;
import com.velnorel.lemon.presenter.LabelPersonPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.ToastUtils;

/**
 *科目分类
 */

public class AllSubjectFragment extends LableBaseFragment implements CourseGradePresenter.CourseGradeCallback,CourseListPresenter.CourseCallback,LabelPersonPresenter.LabelPersonCallback {

    @BindView(R.id.rcy_all)
    RecyclerView rcyAll;
    private CourseAdapter selectContactsLevelOneAdapter;
    private List<CourseInfoListBean.CourseListBean> courseList;
    private GradeAdapter selectContactsLevelOneAdapterForGrade;
    private List<LableGradeResponse.DataBean> gradeList;
    /**
     * Grade lists for each course, keyed by the course's position in courseList rather than by a
     * course id; both the click handler and the contact callback read it with
     * levelOneSelectedPosition.
     */
    private Map<Integer,List<LableGradeResponse.DataBean>> courseMap=new HashMap<>();
    /**
     * Contact lists keyed by the grade position followed by the course position as one string,
     * e.g. grade 3 under course 0 gives the key "30".
     */
    private Map<String,List<LablePersonCommonBean.DataBean>> lablePersonMap=new HashMap<>();
    private CourseListPresenter getSimpleSubjectPresenter;
    private SelectContactsActivity activity;
    private SelectContactAdapter commonContactsLevelOneAdapter;
    /**
     * Position of the course tapped last; later steps use it to find that course and its cached
     * grade list.
     */
    private int levelOneSelectedPosition;
    /**
     * Position of the grade tapped last; the contact toggle uses it to find the grade whose count
     * it updates.
     */
    private int levelTwoSelectedPosition;
    private String TAG=getClass().getSimpleName();
    /**
     * Course object tapped last; its id goes into the contact query, and an empty string is sent
     * when it is null.
     */
    private CourseInfoListBean.CourseListBean currentSelectedCourse;

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_all_contacts;
    }

    @Override
    public void getResult(CourseInfoListBean courseInfoListBean) {
        // A null result means the load failed, so the loaded flag stays false.
        if(courseInfoListBean==null){
            ToastUtils.showToast(getActivity(),"获取任课列表失败");
            return;
        }
        courseList = courseInfoListBean.getCourseList();
        if (courseList == null) return;
        if (courseList.isEmpty()) return;
        // Marked loaded only when at least one course arrived, so an empty or failed list lets the
        // next init request it again.
        setLoaded(true);
        selectContactsLevelOneAdapter = new CourseAdapter(R.layout.label_select_level_one_item, courseList);
        rcyAll.setAdapter(selectContactsLevelOneAdapter);
    }

    @Override
    public void getResult2(LableGradeResponse lableGradeResponse,int courseId) {
        if(lableGradeResponse==null){
            ToastUtils.showToast(getActivity(),"获取年级列表失败");
            return;
        }
        if(lableGradeResponse.data==null)return;
        if(lableGradeResponse.data.isEmpty())return;

        gradeList = lableGradeResponse.data;
        // The breadcrumb uses courseId as an index into courseList, so it names the right course
        // only when that value is the list position.
        getTopLableList().add(courseList.get(courseId).getCourseName());
        activity.refreshTopLabels(getTopLableList(),1);
        addPageIndex();
        // Cached under the same int that the click handler later looks up by course position.
        courseMap.put(courseId, lableGradeResponse.data);
        selectContactsLevelOneAdapterForGrade = new GradeAdapter(R.layout.label_select_level_one_item, lableGradeResponse.data);
        rcyAll.setAdapter(selectContactsLevelOneAdapterForGrade);
    }

    @Override
    protected void init() {
        // Skips all setup once a course list has been shown, so coming back to the fragment
        // neither reloads nor adds a second touch listener.
        if(isLoaded())return;
        // The root label is added only when the breadcrumb is still empty.
        if (getTopLableList().isEmpty()) getTopLableList().add("任课科目");
        getSimpleSubjectPresenter=new CourseListPresenter(getActivity());
        getSimpleSubjectPresenter.setOrgId(SpHelper.getInstance().getUserInfo().getOrgId());
        getSimpleSubjectPresenter.setListener(this);
        getSimpleSubjectPresenter.loadCourses();

        // The host must be SelectContactsActivity or this cast throws; the click handler and the
        // callbacks use this field.
        activity= (SelectContactsActivity) getActivity();

        rcyAll.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcyAll.addOnItemTouchListener(new RecyclerItemClickListener(rcyAll) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                BaseViewHolder basic = (BaseViewHolder) vh;
                // The type of the current adapter tells which level was tapped: courses, grades,
                // or otherwise contacts.
                BaseQuickAdapter adapter = (BaseQuickAdapter) rcyAll.getAdapter();
                int position = basic.getAdapterPosition();
                if(adapter instanceof CourseAdapter){
                    levelOneSelectedPosition=position;
                    final List<CourseInfoListBean.CourseListBean> newData = adapter.getData();
                    currentSelectedCourse=newData.get(position);
                    final List<LableGradeResponse.DataBean> dataBeen = courseMap
                            .get(position);

                    // With no cached grades, the presenter is asked for them; the course position
                    // goes in through setGradeId, and getResult2 installs the result.
                    if (null == dataBeen||dataBeen.isEmpty()) {
                        CourseGradePresenter gradePresenter = new CourseGradePresenter(getActivity());
                        gradePresenter.setCourseId(newData.get(position).getCourseId());
                        gradePresenter.setGradeId(position);
                        gradePresenter.setCallback(AllSubjectFragment.this);

                        gradePresenter.loadGrade();
                    }else{
                        // Cached grades reuse the grade adapter that an earlier getResult2 built;
                        // if there is none, the tap does nothing.
                        if (selectContactsLevelOneAdapterForGrade == null) return;
                        getTopLableList().add(newData.get(position).getCourseName());
                        activity.refreshTopLabels(getTopLableList(),1);
                        addPageIndex();
                        selectContactsLevelOneAdapterForGrade.setNewData(dataBeen);
                        rcyAll.setAdapter(selectContactsLevelOneAdapterForGrade);
                    }

                }else if(adapter instanceof GradeAdapter){
                    levelTwoSelectedPosition=position;

                    final List<LableGradeResponse.DataBean> newData = adapter.getData();
                    // 缓存键：年级位置 + 科目位置
                    final List<LablePersonCommonBean.DataBean> dataBeen = lablePersonMap
                            .get(position + "" + levelOneSelectedPosition);

                    if (null == dataBeen||dataBeen.isEmpty()) {
                        LabelPersonPresenter labelPresenter = new LabelPersonPresenter(getActivity());
                        // Query type 2, together with the course id and grade id, selects the
                        // contacts; the callback uses its position argument as the grade index.
                        labelPresenter.setQueryType(2);
                        labelPresenter.setCourseId(currentSelectedCourse == null ? "" :
                                currentSelectedCourse.getCourseId());
                        labelPresenter.setGradeId(newData.get(position).gradeId);

                        labelPresenter.setPosition(position);
                        labelPresenter.setCallback(AllSubjectFragment.this);

                        labelPresenter.loadPersons();
                    }else{
                        // Cached contacts reuse the adapter built by the contact callback; if
                        // there is none, the tap does nothing.
                        if (commonContactsLevelOneAdapter == null) return;
                        getTopLableList().add(newData.get(position).gradeName);
                        activity.refreshTopLabels(getTopLableList(),1);
                        addPageIndex();
                        commonContactsLevelOneAdapter.setNewData(dataBeen);
                        rcyAll.setAdapter(commonContactsLevelOneAdapter);
                    }

                }else{
                    final List<LablePersonCommonBean.DataBean> newData = adapter.getData();
                    LablePersonCommonBean.DataBean item= newData.get(position);
                    // The host is told the new state before the flag flips, so it receives
                    // !isSelected computed from the old value.
                    activity.updateSelectedContact(!item.isSelected,item);
                    item.isSelected=!item.isSelected;
                    // The counts use the positions saved from the two earlier taps, so they credit
                    // the course and grade this contact list was opened from.
                    CourseInfoListBean.CourseListBean course = courseList.get(levelOneSelectedPosition);
                    LableGradeResponse.DataBean grade = courseMap.get(levelOneSelectedPosition).get(levelTwoSelectedPosition);
                    course.countSeletedNum(item.isSelected);
                    grade.countSeletedNum(item.isSelected);
                    // Kept on the item so that code holding only the contact can later call
                    // countSeletedNum(false) on this same course and grade.
                    item.uncount = () -> { course.countSeletedNum(false); grade.countSeletedNum(false); };

                    if (commonContactsLevelOneAdapter == null) return;
                    // Setting the same list again redraws the toggled item.
                    commonContactsLevelOneAdapter.setNewData(newData);
                }
            }
        });
    }

    @Override
    public void onDoBackBtnclicked() {
        // Page 0 shows courses, 1 grades and 2 contacts; any other index leaves the current
        // adapter in place.
        if(getPageIndex()==0){
            rcyAll.setAdapter(selectContactsLevelOneAdapter);
        }else if (getPageIndex() == 1) {
            rcyAll.setAdapter(selectContactsLevelOneAdapterForGrade);
        }else if (getPageIndex() == 2) {
            rcyAll.setAdapter(commonContactsLevelOneAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The breadcrumb is pushed again on every start; the activity field is assigned in init.
        activity.refreshTopLabels(getTopLableList(),1);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void getResult(LablePersonCommonBean personCommonBean,int position) {
        if(personCommonBean==null){
            ToastUtils.showToast(getActivity(),"获取联系人列表失败");
            return;
        }
        if (personCommonBean.userList == null) return;
        if (personCommonBean.userList.isEmpty()) return;
        // The grade name is found by this position among the grades of the selected course.
        getTopLableList().add(courseMap.get(levelOneSelectedPosition).get(position).gradeName);
        activity.refreshTopLabels(getTopLableList(),1);
        addPageIndex();
        // Cached only when contacts came back, so an empty result is requested again on the next
        // tap.
        lablePersonMap.put(position+""+levelOneSelectedPosition,personCommonBean.userList);
        commonContactsLevelOneAdapter = new SelectContactAdapter(R.layout.label_select_level_one_item, personCommonBean.userList);
        rcyAll.setAdapter(commonContactsLevelOneAdapter);
    }

    @Override
    public void onFailure() {

    }
}
