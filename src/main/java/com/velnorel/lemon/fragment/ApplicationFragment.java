/*
 * Shows the user's apps in two grids, one for frequently used apps and one for the rest, and lets
 * the user move apps between them in edit mode. getAllListData fetches all clients together with
 * the used and unused client ids as comma-separated strings. processData sorts the clients into
 * commonClients and unCommonClients, and updateAll binds both lists to new grid adapters and click
 * handlers. The edit button toggles edit mode; onAdd and onRemove move items between the lists,
 * and leaving edit mode posts both id lists back through editUseList. Opening an app also records
 * a usage hit through AppUsagePresenter.
 */
package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.AppDetailActivity;
import com.velnorel.lemon.activity.CommonWebviewActivity;
import com.velnorel.lemon.activity.SignDeskActivity;
import com.velnorel.lemon.adapter.AppGridAdapter;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.AppBean;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.BaseResult;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.presenter.UserRolePresenter;
import com.velnorel.lemon.presenter.AppUsagePresenter;
import com.velnorel.lemon.view.BannerHeaderView;
import com.velnorel.lemon.widget.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.StatusBarHelper;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.ToastUtils;

/**
 * 应用
 */
public class ApplicationFragment extends BaseFragment implements View.OnClickListener,
        AppGridAdapter.OnAddListener, AppGridAdapter.OnRemoveListener, AppUsagePresenter.AppUsageCallback,BannerHeaderView.HeaderViewClickListener{

    @ViewInject(R.id.header_view)
    FrameLayout headerView;
    @ViewInject(R.id.banner_view)
    private BannerHeaderView bannerView;
    @ViewInject(R.id.common_list)
    private MyGridView commomListview;
    @ViewInject(R.id.all_list)
    private MyGridView allListview;
    @ViewInject(R.id.tv_edit)
    private TextView tvEdit;
    @ViewInject(R.id.tv_more)
    private TextView tvMore;
    /**
     * Toggled by the edit button; while true, the adapters are in edit mode and taps on ordinary
     * grid items do not open apps.
     */
    private Boolean isEdit = false;
    private AppGridAdapter commonAdapter;
    private AppGridAdapter allAdapter;
    private UserInfoBean userInfo;
    /**
     * Both lists stay null until the first successful processData; editUseList returns early while
     * either is null.
     */
    private List<AppBean> commonClients;
    private List<AppBean> unCommonClients;
    private AppUsagePresenter uploadUserHitsPresenter;
    private String TAG=getClass().getSimpleName();
    private UserRolePresenter getUserRolePresenster;
    /**
     * Time of the last tap accepted by checkIfDoubleClick; rejected taps do not update it.
     */
    private long lastClickTime;
    @ViewInject(R.id.fl_loading)
    private View loadingView;
    @ViewInject(R.id.no_net_work_layout)
    private View noNetWorkLayout;
    @ViewInject(R.id.retry_network)
    private TextView retryNetwork;

    public ApplicationFragment() {
    }

    /**
     * 获取应用列表
     */
    private void getAllListData() {
        // The loading overlay stays up until one of the two callbacks hides it.
        isShowLoading(true);

        userInfo = UserInfoBean.getInstance(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("userId", userInfo.getUserId());
        HttpRequest.get(ApiUrls.appendParams("phone/getAllClients", map), new HttpRequest
                .JsonResponseCallback<BaseResult.GetAllAppResult>(getActivity(),
                BaseResult.GetAllAppResult.class) {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Loading is hidden before the attach check, but the no-network view is shown only
                // while the fragment is still attached.
                isShowLoading(false);
                if(getActivity() == null) {
                    return;
                }
                isShowNoNetwork(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                isShowLoading(false);
                if(getActivity() == null) {
                    return;
                }
                // processData fills the two lists, and updateAll then builds fresh adapters over
                // them.
                processData(getParsedResult());
                updateAll();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getAllListData();
    }

    /**
     * 初始化标题栏
     */
    private void initHeader() {
        int height = StatusBarHelper.getStatusBarHeight(getActivity());
        headerView.setPadding(0, height, 0, 0);
    }

    private void initUploadUserHitsPresenter(String appinfoId){
        if(getActivity()==null) {
            return;
        }
        // The presenter is created once and reused; each call sets the app id and then records one
        // hit.
        if(uploadUserHitsPresenter==null){
            uploadUserHitsPresenter=new AppUsagePresenter(getActivity());
            uploadUserHitsPresenter.setCallback(this);
        }
        uploadUserHitsPresenter.setAppId(appinfoId);
        uploadUserHitsPresenter.recordUsage();
    }

    /**
     * 初始化试图
     */
    private void initView() {
        // Runs after view injection, because every listener here is set on an injected view.
        initHeader();
        tvEdit.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        retryNetwork.setOnClickListener(this);
        bannerView.setOnHeaderViewClickListener(this);
    }

    /**
     * 判断是否显示数据报表
     */
    private void isShowReportData(String strUserType) {

        if(TextUtils.isEmpty(strUserType))return;
        List<String> asList = Arrays.asList(strUserType.split(","));
        if (asList.contains("AreaManager")) {

        } else if (asList.contains("CityManager")) {

        } else if (asList.contains("SchoolManager")) {

        } else {

        }

    }

    @Override
    public void HeaderViewClick(int type) {
    }

    public boolean checkIfDoubleClick() {

        // Returns true and stores the time when more than 1500 ms have passed since the last
        // accepted tap; e.g. accepted at 10000, a tap at 11000 is refused and one at 11600 is
        // accepted.
        long currentTime = Calendar.getInstance().getTimeInMillis();

        if (currentTime - lastClickTime > 1500) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }

    }


    private void processData(BaseResult.GetAllAppResult baseResult) {
        // A null parse result shows the no-network view and leaves the lists as they were.
        if(baseResult==null) {
            isShowNoNetwork(true);
            return;
        }
        // When sign is false the server message is shown and no lists are built, so the previous
        // lists stay.
        if (!baseResult.sign) {
            RxToast.error(getActivity(), baseResult.msg).show();
            return;
        }
        isShowNoNetwork(false);
        userInfo = UserInfoBean.getInstance(getActivity());
        List<String> appList = new ArrayList<>();
        List<String> others = new ArrayList<>();

        // An empty id string leaves an empty list, so no client matches it.
        if (!TextUtils.isEmpty(baseResult.usedClients)) {
            String[] appids = baseResult.usedClients.split(",");
            // A string made only of commas splits into an empty array, which keeps the empty list.
            if (appids.length > 0) {
                appList = Arrays.asList(appids);
            }
        }
        if (!TextUtils.isEmpty(baseResult.unUsedClients)) {
            String[] otherIds = baseResult.unUsedClients.split(",");
            if (otherIds.length > 0) {
                others = Arrays.asList(otherIds);
            }
        }

        // Each successful load builds a fresh pair of lists instead of reusing the old ones.
        commonClients = new ArrayList<>();
        unCommonClients = new ArrayList<>();
        String strloginUserType=userInfo.getLoginUserType();
        //老师与执行者默认存在签到
        if("Teacher".equals(strloginUserType)||"Executive".equals(strloginUserType)){
            // The built-in sign-in entry is placed ahead of any server app; its logo holds the
            // drawable resource id as a string.
            AppBean sign = new AppBean();
            sign.setClientLogo(String.valueOf(R.drawable.signin));
            sign.setClientName("签到");
            commonClients.add(sign);
            if(userInfo!=null){
                // The role is fetched only when userInfo has no userType yet; a signed reply is
                // copied into userInfo and saved through SpHelper.
                if(TextUtils.isEmpty(userInfo.userType)){
                    if(getUserRolePresenster==null){
                        getUserRolePresenster=new UserRolePresenter(getActivity());
                        // The listener ignores a null reply or one whose sign flag is false.
                        getUserRolePresenster.setListener(userBean -> {
                            if(userBean==null)return;
                            if(!userBean.sign)return;
                            userInfo.userType=userBean.userType;
                            userInfo.parentOrgId=userBean.parentOrgId;
                            userInfo.parentOrgName=userBean.parentOrgName;
                            SpHelper.getInstance().setUserInfo(userInfo);
                            isShowReportData(userInfo.userType);
                        });
                    }
                    getUserRolePresenster.loadUserRole();
                }else{
                    isShowReportData(userInfo.userType);
                }
            }
        }
        // Clients whose ids are in neither string end up in neither grid.
        if (baseResult.allClients != null && baseResult.allClients.size() > 0) {
            for (AppBean result : baseResult.allClients) {
                if(result == null) {
                    continue;
                }
                // A client listed in both id strings goes only into the common list because of the
                // check further down; contains relies on AppBean.equals to skip duplicates.
                if (appList.contains(result.getClientId())) {
                    if (!commonClients.contains(result)) {
                        commonClients.add(result);
                    }
                }
                if (others.contains(result.getClientId())) {
                    if (!unCommonClients.contains(result)) {
                        if (!appList.contains(result.getClientId())) {
                            unCommonClients.add(result);
                        }
                    }
                }
            }
        }
    }

    private void updateAll() {
        if(getActivity() == null) {
            return;
        }
        allAdapter = new AppGridAdapter(getActivity(), unCommonClients, 1);
        allListview.setAdapter(allAdapter);
        allAdapter.setOnAddListener(this);
        allListview.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long l) -> {
            // The position indexes unCommonClients, the list this grid's adapter was built with.
            AppBean appBean = unCommonClients.get(position);
            if (!isEdit) {
                initUploadUserHitsPresenter(appBean.getClientId());

                // A hit is recorded even when the app has no jump url, but only an app with a url
                // is opened.
                if (!TextUtils.isEmpty(appBean.getJumpUrl())) {
                    String url = appBean.getJumpUrl();
                    AppDetailActivity.start(getActivity(), url, appBean.getClientName(), appBean.getClientId());
                }
            }
        });


        commonAdapter = new AppGridAdapter(getActivity(), commonClients, 0);
        commomListview.setAdapter(commonAdapter);
        commonAdapter.setOnRemoveListener(this);

        commomListview.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long l) -> {
            AppBean appBean = commonClients.get(position);
            // The sign-in entry is matched by its name and opens even in edit mode; a tap refused
            // by the 1500 ms check falls through to the handling below.
            if ("签到".equals(appBean.getClientName()) && checkIfDoubleClick()) {
                // Usage for sign-in is recorded under a fixed client id.
                initUploadUserHitsPresenter("d7cc4ab862834f32a3a512a2ca529dff");
                startActivity(new Intent(getActivity(), SignDeskActivity.class));
                return;
            }
            // The report entry is matched by name and opens even in edit mode, loading the report
            // url followed by the user id.
            if("数据报表".equals(appBean.getClientName())){
                initUploadUserHitsPresenter("aa4f79c179ab4bf5b87748f3c53e1eaa");
                Intent intent=new Intent(getActivity(),CommonWebviewActivity.class);
                intent.putExtra("arguments_one", ApiUrls.dataReportUrl + SpHelper.getInstance().getUserInfo().getUserId());
                intent.putExtra("arguments_two", "数据中心");
                startActivity(intent);
                return;
            }
            // Any other entry opens only outside edit mode and only when it has a jump url,
            // recording a hit first.
            if (!isEdit) {
                if(!TextUtils.isEmpty(appBean.getJumpUrl())) {
                    initUploadUserHitsPresenter(appBean.getClientId());

                    AppDetailActivity.start(getActivity(), appBean.getJumpUrl(), appBean.getClientName(), appBean.getClientId());
                }
            }
        });
    }

    private void updateView() {
        // Flipped first, so the code below sees the new state; the button reads save while
        // editing.
        isEdit = !isEdit;
        tvEdit.setText(getString(isEdit ? R.string.save : R.string.label_edit));

        if (commonAdapter != null) {
            commonAdapter.setEditMode(isEdit);
        }
        if (allAdapter != null) {
            allAdapter.setEditMode(isEdit);
        }

        // Leaving edit mode sends the current split of apps to the server.
        if (!isEdit) {
            editUseList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_application, container, false);
        // Injection must come before initData and initView, because both use injected views.
        ViewUtils.inject(this, contentView);
        initData();
        initView();

        return contentView;
    }

    /**
     * Joins the client ids with the separator and no trailing separator, e.g. ids a, b, c with ','
     * give "a,b,c"; null or an empty list gives "".
     */
    public String listToString(List<AppBean> data, char separator) {
        StringBuilder strBuffer = new StringBuilder();
        if (null != data && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                AppBean appBean = data.get(i);
                if (i == data.size() - 1) {
                    strBuffer.append(appBean.getClientId());
                } else {
                    strBuffer.append(appBean.getClientId()).append(separator);
                }
            }
        }
        return strBuffer.toString();
    }

    public void editUseList() {
        // Nothing is posted before a successful load has created both lists.
        if (commonClients == null) {
            return;
        }
        if (unCommonClients == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", userInfo.getUserId());
        map.put("usedClientIds", listToString(commonClients, ','));
        map.put("unUsedClientIds", listToString(unCommonClients, ','));

        // Only a reply whose sign flag is true shows a toast; every other outcome is silent, and
        // the local lists keep their edits either way.
        HttpRequest.post(ApiUrls.appendParams("phone/editUsedClients", null), map, new HttpRequest
                .JsonResponseCallback<BaseResult>(getActivity(), BaseResult.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                BaseResult basebean = getParsedResult();
                if (basebean == null)
                    return;
                if (basebean.sign) {
                    ToastUtils.show(getActivity(), basebean.msg);
                }

            }
        });

    }

    public void freshUI(boolean b) {
        // The lists are emptied and the adapters notified before the refetch, so the grids stay
        // empty until processData replaces the lists.
        if (allAdapter != null && allAdapter.getCount() > 0) {
            if (unCommonClients != null) {
                unCommonClients.clear();
                allAdapter.notifyDataSetChanged();
            }
        }

        if (commonAdapter != null && commonAdapter.getCount() > 0) {
            if (commonClients != null) {
                commonClients.clear();
                commonAdapter.notifyDataSetChanged();
            }
        }
        initData();
    }

    @Override
    public void onAdd(int position) {
        // The position comes from the all-apps grid; the item leaves unCommonClients and is
        // appended to commonClients unless it is already there.
        AppBean newData = unCommonClients.get(position);
        unCommonClients.remove(position);
        allAdapter.notifyDataSetChanged();
        if (!commonClients.contains(newData)) {
            commonClients.add(newData);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemove(int position) {
        // Reverse of onAdd: the item leaves commonClients and is appended to unCommonClients
        // unless it is already there.
        AppBean newData = commonClients.get(position);
        commonClients.remove(position);
        commonAdapter.notifyDataSetChanged();
        if (!unCommonClients.contains(newData)) {
            unCommonClients.add(newData);
        }
        allAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                updateView();
                break;
            case R.id.retry_network:
                getAllListData();
                break;
            default:
                break;
        }
    }

    public void isShowLoading(boolean isShow) {
        // GONE also frees the overlay's layout space.
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void isShowNoNetwork(boolean isShow) {
        noNetWorkLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getResult(BaseResponse baseResponse) {

    }

    @Override
    protected void lazyLoad() {

    }
}
