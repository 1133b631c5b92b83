/*
 * Shows a pull-to-refresh list that drills down three levels: the courses of an organization, then
 * the grades of a chosen course, then the members of that course and grade. A row click moves
 * `type` one level deeper, stores the chosen id, posts the row name on EventBus and calls
 * getCourseSubject. getCourseSubject picks the request parameters, the response callback and the
 * endpoint from `type`. A successful response is turned into CommonContactDataBean rows and bound
 * to ContactAdapter; when `flag` is true, `pageIndex` goes up and the rows are saved through
 * SpHelper under getSavedKey(). Failed requests call revertType, and the public setters let the
 * host restore an earlier level with freshUiByOldData.
 */
package com.velnorel.lemon.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.InstitutionListActivity;
import com.velnorel.lemon.activity.UserInfoActivity;
import com.velnorel.lemon.adapter.ContactAdapter;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CourseGradeContactBean;
import com.velnorel.lemon.bean.CourseGradeInfoListBean;
import com.velnorel.lemon.bean.CourseInfoListBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.callback.ErrorCallback;
import com.galtalin.baselib.callback.LoadingCallback;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.LoadSirUtils;
import com.galtalin.baselib.loadingretrymanager.LoadingRetryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.entity.CommonContactDataBean;
import jiguang.chat.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class AllCourseSubjectFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "AllCourseSubjectFragment";
    @ViewInject(R.id.course_list_view)
    PullToRefreshListView course_list_view;
    AllCourseSubjectFragment allInstitutionFragment;
    /**
     * Intent extra key read in initData to get the starting organization id.
     */
    public static final String DEPARTMENT_ID = "institution_id";
    public static final String DEPARTMENT_NAME = "institution_name";
    //1,课程；2,年级；3,成员；
    private int type;
    public static final int COURSE_TYPE = 1;
    public static final int GRADE_TYPE = 2;
    public static final int MEMBER_TYPE = 3;
    /**
     * Maps each pageIndex to the level that was requested at that index; the key is taken before a
     * successful response increments pageIndex.
     */
    public HashMap<Integer, Integer> tpyeMap = new HashMap<>();
    private String gradeId;
    private String courseId;
    private String courseName;
    private String institutionId;
    /**
     * Keeps the starting organization id, because institutionId is overwritten on every click but
     * the grade request still needs the school.
     */
    private String schoolId;
    private ContactAdapter mAdapter;
    private ArrayList<CourseInfoListBean.CourseListBean> mDatas = new ArrayList<>();
    private int page = 1;
    private int pageNum = 15;

    private List<CommonContactDataBean.DataBean> commonBeanDataList = new ArrayList<>();//通用联系人数据List

    /**
     * Starts at -1 so that the first saved load raises it to 0 and is stored under
     * "AllCourseSubjectFragment0".
     */
    private int pageIndex = -1;
    private LoadService mBaseLoadService;
    private LoadingRetryManager mLoadingAndRetryManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View systemNoticeLayout = inflater.inflate(R.layout.all_course_subject_list, container, false);
        // Injection must run before initData, which uses course_list_view.
        ViewUtils.inject(this, systemNoticeLayout);
        super.onCreate(savedInstanceState);
        // The inflated layout is wrapped by LoadSir, and its retry action reruns initData through
        // onNetReload.
        mBaseLoadService = LoadSir.getDefault().register(systemNoticeLayout, view -> onNetReload(view));
        allInstitutionFragment = this;
        // Each new view starts again at the course level with no saved pages.
        pageIndex = -1;
        type = COURSE_TYPE;
        initData();
        // Returns LoadSir's wrapper rather than the inflated layout, so the loading and error
        // pages can replace the list.
        return mBaseLoadService.getLoadLayout();
    }

    @Override
    public void onClick(View v) {
    }

    private void initData() {
        // Requires the host to be InstitutionListActivity; any other host throws
        // ClassCastException here.
        final InstitutionListActivity activity = (InstitutionListActivity) getActivity();
        institutionId = getActivity().getIntent().getStringExtra(DEPARTMENT_ID);
        schoolId = institutionId;
        course_list_view.setOnItemClickListener((parent, view, position, id) -> {
            if (!activity.isClickAllowed())
                return;
            // Looks the row up through the adapter by row id and casts it to a contact row.
            CommonContactDataBean.DataBean dataBean = (CommonContactDataBean.DataBean) mAdapter.getItem((int) id);
            if (dataBean == null || TextUtils.isEmpty(dataBean.getName())) {
                ToastUtils.showToast(getActivity(), "数据缺失");
                return;
            }
            // Overwritten on every valid click; for a member row it is the user id passed to
            // UserInfoActivity.
            institutionId = dataBean.getId();
            // go one level deeper: course -> grade -> member
            if (type == COURSE_TYPE) {
                type = GRADE_TYPE;
                courseId = dataBean.getId();
                courseName = dataBean.getSubName();
            } else if (type == GRADE_TYPE) {
                type = MEMBER_TYPE;
                gradeId = dataBean.getId();
            }
            // A row that is not a department opens the user profile and sends no request; `type`
            // has already been changed above.
            if (!dataBean.isDepartment()) {
                UserInfoActivity.startUserInfo(getActivity(), institutionId, false);
                return;
            }
            EventBus.getDefault().post(TextUtils.isEmpty(dataBean.getName()) ? "" : dataBean.getName());
            // Loads the next level with flag true, so the result is counted as a new page and
            // saved.
            getCourseSubject(true);
        });
        try {
            mAdapter = new ContactAdapter(commonBeanDataList, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        course_list_view.setAdapter(mAdapter);
        // First load of the current level, which is courses when coming from onCreateView.
        getCourseSubject(true);
    }

    private void onNetReload(View v) {
        // Reruns the whole setup, so the listener and adapter are replaced and the request is sent
        // again for the current `type`.
        initData();
    }

    private void showError() {
        if (mBaseLoadService != null) {
            // Only acts once LoadSir registration has happened in onCreateView.
            LoadSirUtils.showCallbackDelayed(mBaseLoadService, ErrorCallback.class);
        }
    }

    private void showSuccess() {
        if (mBaseLoadService != null) {
            LoadSirUtils.showSuccessDelayed(mBaseLoadService);
        }
    }

    private void showLoading() {
        if (mBaseLoadService != null) {
            mBaseLoadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * `flag` true means the response counts as a new level, raising pageIndex and saving the rows;
     * every call shown passes true.
     */
    private void getCourseSubject(final boolean flag) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfoBean.getInstance(getActivity()).getUserId());
        // Each level sends different keys: the organization id for courses, course and school for
        // grades, and grade and course for members.
        if (type == COURSE_TYPE) {
            params.put("orgId", institutionId);
        } else if (type == GRADE_TYPE) {
            params.put("courseId", courseId);
            params.put("schoolId", schoolId);
        } else if (type == MEMBER_TYPE) {
            params.put("gradeId", gradeId);
            params.put("courseId", courseId);
        }
        HttpRequest.JsonResponseCallback jsonResponseCallback = null;
        if (type == COURSE_TYPE) {
            // Only the course level shows the LoadSir loading and error pages; the grade and
            // member levels just end the pull-to-refresh.
            showLoading();
            jsonResponseCallback = new HttpRequest.JsonResponseCallback<CourseInfoListBean>(getActivity(), CourseInfoListBean.class) {
                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    super.onSuccess(info);
                    showSuccess();
                    // Stops when the fragment is no longer attached, before any list or adapter
                    // work.
                    if (getActivity() == null) {
                        return;
                    }
                    course_list_view.onRefreshComplete();
                    CourseInfoListBean courseListBean = getResult();
                    if (courseListBean == null || courseListBean.getCourseList() == null) {
                        showError();
                        return;
                    }
                    // The cast requires getCourseList to return an ArrayList.
                    mDatas = (ArrayList<CourseInfoListBean.CourseListBean>) courseListBean.getCourseList();
                    // An empty course list leaves the current rows, pageIndex and saved data
                    // unchanged.
                    if (mDatas.size() > 0) {
                        commonBeanDataList = courseListBean.genCommonContactDataBean(true);
                        if (flag) {
                            // Incremented before saving, so the key uses the new index: -1 becomes
                            // 0 and the rows are saved as "AllCourseSubjectFragment0".
                            pageIndex++;
                            SpHelper.getInstance().saveCommonContacts(getSavedKey(), commonBeanDataList);
                        }
                        mAdapter.bindData(commonBeanDataList);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    course_list_view.onRefreshComplete();
                    revertType();
                    showError();
                }
            };
        } else if (type == GRADE_TYPE) {
            jsonResponseCallback = new HttpRequest.JsonResponseCallback<CourseGradeInfoListBean>(getActivity(), CourseGradeInfoListBean.class) {
                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    super.onSuccess(info);
                    if (getActivity() == null) {
                        return;
                    }
                    course_list_view.onRefreshComplete();
                    CourseGradeInfoListBean courseGradeInfoListBean = getResult();
                    // An empty grade list returns to the course level, so the next tap is handled
                    // as a course again.
                    if (courseGradeInfoListBean == null || courseGradeInfoListBean.getData() == null
                            || courseGradeInfoListBean.getData().isEmpty()) {
                        revertType();
                        return;
                    }
                    if (courseGradeInfoListBean.getData().size() > 0) {
                        commonBeanDataList = courseGradeInfoListBean.genCommonContactDataBean(true);
                        if (flag) {
                            pageIndex++;
                            SpHelper.getInstance().saveCommonContacts(getSavedKey(), commonBeanDataList);
                        }
                        mAdapter.bindData(commonBeanDataList);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    course_list_view.onRefreshComplete();
                    revertType();
                }
            };
        } else if (type == MEMBER_TYPE) {
            jsonResponseCallback = new HttpRequest.JsonResponseCallback<CourseGradeContactBean>(getActivity(), CourseGradeContactBean.class) {
                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    super.onSuccess(info);
                    if (getActivity() == null) {
                        return;
                    }
                    course_list_view.onRefreshComplete();
                    CourseGradeContactBean courseGradeInfoListBean = getResult();
                    // A missing user list returns without reverting, so `type` stays at
                    // MEMBER_TYPE.
                    if (courseGradeInfoListBean == null || courseGradeInfoListBean.getUserList() == null) {
                        return;
                    }
                    if (courseGradeInfoListBean.getUserList().size() > 0) {
                        // Member rows are built with false and carry the chosen course name.
                        commonBeanDataList = courseGradeInfoListBean.genCommonContactDataBean(false, courseName);
                        if (flag) {
                            pageIndex++;
                            SpHelper.getInstance().saveCommonContacts(getSavedKey(), commonBeanDataList);
                        }
                        mAdapter.bindData(commonBeanDataList);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    course_list_view.onRefreshComplete();
                    revertType();
                }
            };
        }
        // Recorded before the request is sent, using the pageIndex value from before the response.
        tpyeMap.put(pageIndex, type);
        String api = null;
        if (type == COURSE_TYPE) {
            api = ApiUrls.appendParams("phone/getSimpleCourseInfo", null);
        } else if (type == GRADE_TYPE) {
            api = ApiUrls.appendParams("phone/getGradeByCourse", null);
        } else if (type == MEMBER_TYPE) {
            api = ApiUrls.appendParams("phone/getUserListByCourseAndGrade", null);
        }

        // Asynchronous; the chosen callback runs later and may see a `type` changed by further
        // clicks.
        HttpRequest.request(api, params, jsonResponseCallback);
    }

    // steps back one level after a failed request
    public void revertType() {
        if (type == GRADE_TYPE) {
            type = COURSE_TYPE;
        } else if (type == MEMBER_TYPE) {
            type = GRADE_TYPE;
        }
    }

    public void freshUiByOldData(List<CommonContactDataBean.DataBean> list) {
        // A null or empty list is ignored, and the rows already shown stay in place.
        if (list != null && list.size() > 0) {
            mAdapter.bindData(list);
        }
    }

    public List<CommonContactDataBean.DataBean> getCommonBeanDataList() {
        return commonBeanDataList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getSavedKey() {
        // Example: with pageIndex 2 the key is "AllCourseSubjectFragment2", the same key used when
        // that page was saved.
        return TAG + pageIndex;
    }

    public void setType(int index) {
        // Converts a zero-based index to a level: 0 gives COURSE_TYPE, 1 GRADE_TYPE, 2
        // MEMBER_TYPE.
        this.type = index + 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        allInstitutionFragment = null;
        // Clears and drops the raw course list; a later course response sets mDatas again.
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }

    }

    public void setCommonBeanDataList(List<CommonContactDataBean.DataBean> commonBeanDataList) {
        // The old list object is emptied before the field is replaced, so passing the list
        // returned by getCommonBeanDataList leaves it empty.
        this.commonBeanDataList.clear();
        this.commonBeanDataList = commonBeanDataList;
    }
}
