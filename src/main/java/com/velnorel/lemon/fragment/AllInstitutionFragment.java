/*
 * Shows a drill-down contact directory for the institution passed in the intent of the host
 * InstitutionListActivity. initData reads the extras, wires both list views and starts either a
 * department fetch or a member fetch. A tap on a department row picks the next request from the
 * row id, and each request callback turns its result into CommonContactDataBean rows bound to
 * mAdapter. When a fetch is made with addHistory, pageIndex is advanced and the rows are saved
 * through SpHelper under TAG plus that index, so each level of the drill-down has its own stored
 * key. LoadSir wraps the layout to show loading, error and retry states.
 */
package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.InstitutionListActivity;
import com.velnorel.lemon.activity.PersonalDetailssActivity;
import com.velnorel.lemon.activity.UserInfoActivity;
import com.velnorel.lemon.adapter.ContactAdapter;
import com.velnorel.lemon.adapter.DepartmentUserAdapter;
import com.velnorel.lemon.appconstant.ApiUrls;
import jiguang.chat.entity.AllDeptResult;
import jiguang.chat.entity.DepartmentInfoBean;
import com.velnorel.lemon.bean.GradeListBean;
import com.velnorel.lemon.bean.MemberListBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.LoadSirUtils;
import com.galtalin.baselib.callback.ErrorCallback;
import com.galtalin.baselib.callback.LoadingCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.entity.CommonContactDataBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 机构列表Fragment
 */
public class AllInstitutionFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "AllInstitutionFragment";
    public static final String DEPARTMENT_ID = "institution_id";
    public static final String DEPARTMENT_NAME = "institution_name";
    /**
     * Reference to this fragment, set in onCreateView and cleared in onDestroyView.
     */
    AllInstitutionFragment allInstitutionFragment;
    @ViewInject(R.id.department_list_view)
    ListView department_list_view;

    @ViewInject(R.id.contact_list_view)
    ListView contact_list_view;
    /**
     * Filled from the last getLowLevelList response; department_list_view is fed from
     * commonBeanDataList, not from this list.
     */
    private List<DepartmentInfoBean.LowDepartmentListBean> mDatas = new ArrayList<>();
    private ContactAdapter mAdapter;
    private List<DepartmentInfoBean.UserListBean> mUserListBean = new ArrayList<>();
    private DepartmentUserAdapter memberAdapter;
    /**
     * Id of the department being browsed: it starts as the intent's institution_id and is replaced
     * by the id of each department row tapped.
     */
    private String institutionId;
    private int fromType;

    /**
     * Institution id from the intent, kept unchanged while institutionId follows the drill-down,
     * so the grade request asks for the starting school.
     */
    private String schoolId;

    private LoadService mBaseLoadService;

    private int type;
    private String depName;
    /**
     * Rows bound to mAdapter; each successful fetch replaces this reference with a new list before
     * binding.
     */
    private List<CommonContactDataBean.DataBean> commonBeanDataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_institution_list, container, false);
        ViewUtils.inject(this, view);
        super.onCreate(savedInstanceState);
        //为每个控件注册数据发布类，可点击调用重新加载
        mBaseLoadService = LoadSir.getDefault().register(view, view1 -> {
            onNetReload(view1);
        });
        allInstitutionFragment = this;
        initData();
        // The LoadSir load layout wraps the inflated view, so returning it lets the loading and
        // error states replace the content.
        return mBaseLoadService.getLoadLayout();
    }


    /**
     * Rebinds the department list to rows supplied by the caller without changing pageIndex or
     * commonBeanDataList; null or empty input keeps the current rows.
     */
    public void freshUiByOldData(List<CommonContactDataBean.DataBean> dataBeen) {
        if (dataBeen == null || dataBeen.size() <= 0) {
            return;
        }
        mAdapter.bindData(dataBeen);
    }

    //网络加载失败，可点击重试
    private void onNetReload(View v) {
        initData();

    }


    /**
     * 显示请求成功
     */
    private void showSuccess() {
        // Success and error are switched with a delay through LoadSirUtils, while loading is shown
        // at once; the null check skips all of them before onCreateView has registered the
        // service.
        if (mBaseLoadService != null) {
            LoadSirUtils.showSuccessDelayed(mBaseLoadService);
        }
    }


    /**
     * 显示请求中
     */
    private void showLoading() {
        if (mBaseLoadService != null) {
            mBaseLoadService.showCallback(LoadingCallback.class);
        }
    }

    private void showError() {
        if (mBaseLoadService != null) {
            LoadSirUtils.showCallbackDelayed(mBaseLoadService, ErrorCallback.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private int page = 1;

    private int pageNum = 15;

    /**
     * Index of the last saved drill-down page; -1 means nothing saved since initData, so the first
     * save uses TAG + 0, that is "AllInstitutionFragment0".
     */
    private int pageIndex = -1;

    /**
     * Clears the cached row lists when the view is torn down; the department and member lists are
     * also set to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        allInstitutionFragment = null;
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }

        if (mUserListBean != null) {
            mUserListBean.clear();
            mUserListBean = null;
        }

        if (commonBeanDataList != null) {
            commonBeanDataList.clear();
            // Unlike the other two lists, this one is replaced by a new empty list instead of
            // being left null.
            commonBeanDataList = new ArrayList<>();
        }
    }

    //初始化数据
    private void initData() {

        // The host must be InstitutionListActivity, or this cast throws ClassCastException; the
        // extras are read again on every call, retries included.
        final InstitutionListActivity activity = (InstitutionListActivity) getActivity();
        fromType = activity.getIntent().getIntExtra("from_type", 0);
        institutionId = activity.getIntent().getStringExtra("institution_id");
        schoolId = institutionId;
        institutionName = activity.getIntent().getStringExtra("institution_name");
        depName = activity.getIntent().getStringExtra("org_name");


        // Resets the history so the first saving fetch below writes page 0.
        pageIndex = -1;

        //搜索按钮回调
        activity.setSearchClickListener(view -> {
            // Search uses the department id stored for the current depth, keyed by the number of
            // left labels; returning true reports the click as handled.
            List<String> leftLabels = activity.getLeftLabels();
            int size = leftLabels.size();
            String deptId = activity.getDeptIdMap().get(size);
            activity.openSearchUser(deptId);
            return true;
        });

        department_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up by the id the list view reports, and the tap is dropped
                // while the activity does not allow clicks.
                CommonContactDataBean.DataBean dataBean = (CommonContactDataBean.DataBean) mAdapter.getItem((int) id);
                if (!activity.isClickAllowed()) {
                    return;
                }
                if (dataBean.isDepartment()) {//是部门或者班级
                    institutionId = dataBean.getId();
                    String name = dataBean.getName();
                    // Posts the row name as a String event on the default EventBus, then stores
                    // the new id in deptIdMap under the current left-label count, the same key the
                    // search listener reads.
                    EventBus.getDefault().post(name);
                    activity.getDeptIdMap().put(activity.getLeftLabels().size(), institutionId);
                    // Ids are matched by substring in this order: "all" first, then "_g", then
                    // "cls_". The "all" row that bindData appends loads the school's grades and
                    // blanks the stored search id for this depth.
                    if (institutionId.contains("all")) {
                        getGradeBySchool(true);

                        activity.getDeptIdMap().put(activity.getLeftLabels().size(), "");
                    } else {
                        // "_g" ids request the level below with flag "dept" and "cls_" ids with
                        // flag "all"; any other id loads that department's members.
                        if (institutionId.contains("_g")) {
                            getInstitution(institutionId, "dept", true);
                        } else if (institutionId.contains("cls_")) {
                            getInstitution(institutionId, "all", true);
                        } else {
                            findUsersByDeptId(true);
                        }
                    }


                } else {//联系人原资料
                    // Contact rows open user info with isFromSameDept, which is true when the last
                    // handled response came from findUsersByDeptId.
                    UserInfoActivity.startUserInfo(activity, dataBean.getId(), isFromSameDept);
                }
            }
        });

        contact_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Member rows open PersonalDetailssActivity with the user id and type 3.
                DepartmentInfoBean.UserListBean userBean = (DepartmentInfoBean.UserListBean) memberAdapter.getItem((int) id);
                Intent intent = new Intent(activity, PersonalDetailssActivity.class);
                intent.putExtra("other_user_id", userBean.getUserId());
                intent.putExtra("type", 3);
                activity.startActivity(intent);
            }
        });

        try {
            // Adapters are rebuilt on every initData call over the current lists; an exception
            // while building them is only printed.
            mAdapter = new ContactAdapter(commonBeanDataList, activity);
            memberAdapter = new DepartmentUserAdapter(mUserListBean, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        contact_list_view.setAdapter(memberAdapter);
        department_list_view.setAdapter(mAdapter);
        // from_type 0 starts at the organisation's department overview and posts its name; any
        // other value lists the members of institution_id directly.
        if (fromType == 0) {
            EventBus.getDefault().post(institutionName);
            getSimpleDeptInfo(true);
        } else {
            findUsersByDeptId(true);
        }
    }

    public List<CommonContactDataBean.DataBean> getCommonBeanDataList() {
        return commonBeanDataList;
    }

    /**
     * Empties the list held so far, then adopts the caller's list as the current rows.
     */
    public void setCommonBeanDataList(List<CommonContactDataBean.DataBean> commonBeanDataList) {
        this.commonBeanDataList.clear();
        this.commonBeanDataList = commonBeanDataList;
    }

    private boolean isFromSameDept = false;

    public boolean getFlag() {
        return isFromSameDept;
    }

    /**
     * Loads the users of institutionId; addHistory decides whether the rows become a new saved
     * page.
     */
    private void findUsersByDeptId(final boolean addHistory) {
        showLoading();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deptId", institutionId);
        String url = ApiUrls.appendParams("phone/findUsersByDeptId", null);
        HttpRequest.request(url, paramsMap, new HttpRequest.JsonResponseCallback<MemberListBean>(getActivity(), MemberListBean.class) {

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                showError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                // Success is shown before the activity check, so a detached fragment still clears
                // the loading state; a null parsed result then switches to the error state
                // instead.
                showSuccess();
                if (getActivity() == null) return;
                isFromSameDept = true;
                MemberListBean memberListBean = getResult();
                if (memberListBean == null) {
                    showError();
                    return;
                }
                commonBeanDataList = memberListBean.genCommonContactDataBean(false);

                if (addHistory) {
                    // Each saved page takes the next index: from -1 the first save writes TAG + 0
                    // and the next one TAG + 1.
                    pageIndex = pageIndex + 1;
                    SpHelper.getInstance().saveCommonContacts(TAG + String.valueOf(pageIndex), commonBeanDataList);
                }

                mAdapter.bindData(commonBeanDataList);
            }
        });
    }

    /**
     * Loads the organisation's departments for institutionId with the user's id; the rows are
     * built in bindData, which also appends the grade-group entry.
     */
    private void getSimpleDeptInfo(boolean addHistory) {//部门下的各部门和人员
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", UserInfoBean.getInstance(getActivity()).getUserId());
        paramsMap.put("orgId", institutionId);
        String url = ApiUrls.appendParams("phone/getSimpleDepartInfo", null);
        showLoading();
        HttpRequest.request(url, paramsMap, new HttpRequest.JsonResponseCallback<AllDeptResult>(getActivity(), AllDeptResult.class) {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                showError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                showSuccess();
                if (getActivity() == null) return;
                isFromSameDept = false;
                AllDeptResult allDeptResult = getResult();
                if (allDeptResult == null) {
                    showError();
                    return;
                }
                List<DepartmentInfoBean.LowDepartmentListBean> lowDepartmentList = allDeptResult.getDepartmentList();
                bindData(lowDepartmentList, addHistory);
            }
        });
    }

    private String institutionName;


    @Override
    public void onClick(View v) {

    }

    /**
     * Requests grades for schoolId, not institutionId. No loading or error state is shown here,
     * and a null result leaves the current rows in place.
     */
    private void getGradeBySchool(boolean addHistory) {
        // 获取学校下的年级（机构下的各级组）
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", UserInfoBean.getInstance(getActivity()).getUserId());
        paramsMap.put("schoolId", schoolId);
        String url = ApiUrls.appendParams("phone/getGradeBySchool", null);
        HttpRequest.request(url, paramsMap, new HttpRequest.JsonResponseCallback<GradeListBean>(getActivity(), GradeListBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                isFromSameDept = false;
                GradeListBean gb = getResult();
                if (gb == null) {
                    return;
                }
                commonBeanDataList = gb.getCommonBean();

                if (addHistory) {
                    pageIndex = pageIndex + 1;
                    SpHelper.getInstance().saveCommonContacts(TAG + String.valueOf(pageIndex), commonBeanDataList);
                }

                mAdapter.bindData(commonBeanDataList);
            }
        });
    }

    // 获取一个年级下的班级或者一个班级下的老师
    private void getInstitution(String id, String type, final boolean addHistory) {
        // type goes out as the flag parameter ("dept" or "all" from the row click). Like
        // getGradeBySchool, this shows no loading or error state and ignores a null result.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", UserInfoBean.getInstance(getActivity()).getUserId());
        paramsMap.put("departmentId", id);
        paramsMap.put("flag", type);

        String url = ApiUrls.appendParams("phone/getLowLevelList", null);

        HttpRequest.request(url, paramsMap, new HttpRequest.JsonResponseCallback<DepartmentInfoBean>(getActivity(), DepartmentInfoBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                isFromSameDept = false;
                DepartmentInfoBean gb = getResult();
                if (gb == null) {
                    return;
                }
                // These casts need the parsed lists to be ArrayList instances; the stored lists do
                // not drive what is shown.
                mDatas = (ArrayList<DepartmentInfoBean.LowDepartmentListBean>) (gb.getLowDepartmentList());

                mUserListBean = (ArrayList<DepartmentInfoBean.UserListBean>) gb.getUserList();

                commonBeanDataList = gb.genCommonContactDataBean();


                // Keeps the department list visible and the member list hidden; the rows from
                // genCommonContactDataBean are shown through mAdapter.
                department_list_view.setVisibility(View.VISIBLE);
                contact_list_view.setVisibility(View.GONE);

                if (addHistory) {
                    pageIndex = pageIndex + 1;
                    SpHelper.getInstance().saveCommonContacts(TAG + String.valueOf(pageIndex), commonBeanDataList);
                }

                mAdapter.bindData(commonBeanDataList);
            }
        });

    }


    /**
     * Key of the most recently saved page, e.g. "AllInstitutionFragment2" after three saves, or
     * "AllInstitutionFragment-1" when nothing has been saved since initData.
     */
    public String getSavedKey() {
        return TAG + pageIndex;

    }

    /**
     * A null list leaves the view unchanged. Otherwise the server list itself gets the extra row,
     * and the rows replace those previously held in commonBeanDataList.
     */
    private void bindData(List<DepartmentInfoBean.LowDepartmentListBean> departmentList, boolean addHistory) {
        if (departmentList == null) {
            return;
        }
        // Appended row whose id "all" makes a later tap load the school's grades; its member count
        // is fixed at 0.
        DepartmentInfoBean.LowDepartmentListBean allGradeGroup = new DepartmentInfoBean.LowDepartmentListBean();
        allGradeGroup.setDepartmentName("各年级组");
        allGradeGroup.setDepartmentId("all");
        allGradeGroup.setMemberNum(0);
        departmentList.add(allGradeGroup);
        commonBeanDataList = new ArrayList<>();
        for (DepartmentInfoBean.LowDepartmentListBean lowGroup : departmentList) {
            CommonContactDataBean.DataBean dataBean = new CommonContactDataBean.DataBean();
            dataBean.setId(lowGroup.getDepartmentId());
            dataBean.setName(lowGroup.getDepartmentName());
            dataBean.setCount(lowGroup.getMemberNum());
            dataBean.setHeadIcon(lowGroup.getHeader());
            // Every row built here is marked as a department, so a tap goes through the id checks
            // instead of opening a user.
            dataBean.setDepartment(true);
            commonBeanDataList.add(dataBean);
        }
        Log.e(TAG, "bindData: ");

        if (addHistory) {

            pageIndex = pageIndex + 1;

            SpHelper.getInstance().saveCommonContacts(TAG + String.valueOf(pageIndex), commonBeanDataList);
        }
        mAdapter.bindData(commonBeanDataList);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Moving the index changes the key getSavedKey returns and the index of the next save.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
