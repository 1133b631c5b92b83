/*
 * Shows one user's monthly sign-in summary: avatar, name, organisation, count and a list of
 * records for a chosen year and month. init sizes the header from the screen width, reads an
 * optional user id from the arguments (falling back to the logged-in user), loads the current
 * month through CheckInfoPresenter, and asks CheckSignInfoPresenter for the logged-in user's type
 * to decide whether the all-staff entry is shown. Picking a month reloads through the same
 * presenter with the new "yyyy-MM" string, and a RefreshSignSuccess event on the EventBus reloads
 * with the date last set. Both presenter results arrive in overloaded getResult methods.
 */
package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.StaffSignInListActivity;
import com.velnorel.lemon.adapter.SignInRecordAdapter;
import com.velnorel.lemon.bean.CheckInfoBean;
import com.velnorel.lemon.bean.CheckSignInfoPermissonBean;
import com.velnorel.lemon.bean.RefreshSignSuccess;
import com.velnorel.lemon.presenter.CheckInfoPresenter;
import com.velnorel.lemon.presenter.CheckSignInfoPresenter;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.DateUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;
import com.galtalin.baselib.image.GlideHelper;
import com.vondear.rxtool.view.RxToast;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jiguang.chat.utils.ChatIdUtils;
import jiguang.chat.view.RoundImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInStatisticFragment extends FragmentBase implements CheckSignInfoPresenter.UserTypeCallback, CheckInfoPresenter.CheckInfoCallback {
    @BindView(R.id.user_profile)
    RoundImageView userProfile;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.sign_times)
    TextView signTimes;
    @BindView(R.id.org_name)
    TextView orgName;
    @BindView(R.id.rcy_sign_info)
    RecyclerView rcySignInfo;
    @BindView(R.id.top_view)
    RelativeLayout topView;
    @BindView(R.id.all_sign_in)
    TextView allSignIn;
    @BindView(R.id.today_date)
    TextView todayDate;
    private SignInRecordAdapter signInStatisticAdapter;

    private String TAG = getClass().getSimpleName();
    private CheckSignInfoPresenter presenter;
    private TimePickerView mStartDatePickerView;
    private CheckInfoPresenter getCheckinInfoPresenter;
    private View noDataView;

    public SignInStatisticFragment() {
        // Required empty public constructor
    }

    /**
     * The picker allows any month from 1970-01-01 up to now, starts on the current month, and
     * shows only the year and month wheels.
     */
    private void initStartTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // If parsing fails, the stack trace is printed and startDate keeps the current time.
        try {
            startDate.setTime(DateUtils.parseDate("1970-01-01"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        mStartDatePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The label text is reused as the query, so the presenter receives exactly the
                // "yyyy-MM" string that is shown.
                todayDate.setText(DateUtils.formatDate(date, "yyyy-MM"));
                getCheckinInfoPresenter.setSearchDate(todayDate.getText().toString());
                getCheckinInfoPresenter.loadCheckInfo();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setLabel("", "", "", "", "", "")
                .isCyclic(false)
                .setTitleText("开始日期")
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.conversation_blue))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.conversation_blue))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.conversation_blue))
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.conversation_blue))
                .setLineSpacingMultiplier(1.8f)
                .setTitleBgColor(getResources().getColor(R.color.f2f2f2))
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .build();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Blank placeholder state until getResult fills it; loading an empty model leaves the
        // given drawable, used as both placeholder and error image, on screen.
        userName.setText("");
        orgName.setText("");
        signTimes.setText("0");
        Glide.with(getActivity()).load("")
                .apply(GlideHelper.getPlaceholderOptions(R.drawable.affair_icon_teacher_selected, R.drawable.affair_icon_teacher_selected))
                .into(userProfile);
    }

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_sign_in_statistic;
    }

    @Override
    public void getResult(CheckInfoBean checkInfoBean) {
        // The callback can arrive after the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        if (checkInfoBean == null) {
            RxToast.error(getActivity(), "获取签到信息失败").show();
            return;
        }
        if (checkInfoBean.sign) {
            if (checkInfoBean.sign) {
                if (getActivity() == null) {
                    return;
                }
                // The placeholder resource is derived through ChatIdUtils from the user id the
                // records were loaded for, not from the bean.
                int pos = ChatIdUtils.getPlaceholderResourceId(ChatIdUtils.getIdIndex(getCheckinInfoPresenter.getUserId()));
                Glide.with(getActivity()).load(CommonUtils.resolveUrl(checkInfoBean.header))
                        .apply(GlideHelper.getPlaceholderOptions(pos, pos))
                        .into(userProfile);
                userName.setText(checkInfoBean.userName);
                orgName.setText(checkInfoBean.orgName);
                // The count is padded with a space on each side.
                signTimes.setText(" " + checkInfoBean.checkInCount + " ");
                // A null list keeps the rows already shown; only the header is refreshed.
                if (checkInfoBean.datas == null) {
                    return;
                }
                // Clearing before appending makes each load replace the rows instead of adding to
                // them.
                signInStatisticAdapter.clearData();
                signInStatisticAdapter.appendData(checkInfoBean.datas);
                if (checkInfoBean.datas.isEmpty()) {
                    // An empty list shows the no-data view kept from init.
                    signInStatisticAdapter.setEmptyView(noDataView);
                }
            }
        } else {
            // When sign is false, the server's own message is shown.
            RxToast.error(getActivity(), checkInfoBean.msg).show();
        }
    }

    @Override
    public void getResult(CheckSignInfoPermissonBean checkSignInfoPermissonBean) {
        // A null result is ignored without a message; with sign false the entry keeps its layout
        // visibility.
        if (checkSignInfoPermissonBean == null) {
            return;
        }
        if (checkSignInfoPermissonBean.sign) {
            //区、校、市级用户才显示全部签到入口
            String userType = checkSignInfoPermissonBean.userType;
            // Calling equals on the literal makes a null userType count as non-regional, which
            // hides the entry.
            boolean isRegionalType = "area".equals(userType) || "school".equals(userType) || "city".equals(userType);
            allSignIn.setVisibility(isRegionalType ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void init() {

        // The cast requires the header's parent to be a LinearLayout; the height is set to 37% of
        // the screen width, e.g. 1080 px gives 399 px after truncation.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
        ScreenUtils.init(getActivity());
        //按照屏幕的宽度设置顶部的高度
        params.height = (int) (ScreenUtils.getScreenWidth() * 0.37f);
        //接受bundle
        String userId = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("argument_one");
        }
        // 初始化数据
        noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.sign_info_no_data, null);
        signInStatisticAdapter = new SignInRecordAdapter(R.layout.sign_in_info_item);
        rcySignInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcySignInfo.setHasFixedSize(true);
        rcySignInfo.setAdapter(signInStatisticAdapter);
        initView();
        Calendar calendar = Calendar.getInstance();
        // The month is read in GMT+8; Calendar months start at 0, so 1 is added and one-digit
        // months are zero-padded, e.g. 3 becomes "03" while 11 stays "11".
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String date = year + "-" + (month >= 10 ? month : ("0" + month));
        todayDate.setText(date);
        initStartTimePicker();
        // Presenters are created once and reused if init runs again.
        if (getCheckinInfoPresenter == null) {
            getCheckinInfoPresenter = new CheckInfoPresenter(getActivity());
            getCheckinInfoPresenter.setCallback(this);
        }
        getCheckinInfoPresenter.setUserId(TextUtils.isEmpty(userId) ? SpHelper.getInstance().getUserInfo().getUserId() : userId);
        getCheckinInfoPresenter.setSearchDate(date);
        getCheckinInfoPresenter.loadCheckInfo();
        if (presenter == null) {
            presenter = new CheckSignInfoPresenter(getActivity());
            presenter.setCallback(this);
        }
        // The permission check always uses the logged-in user, even when another user's records
        // are shown.
        presenter.setUserId(SpHelper.getInstance().getUserInfo().getUserId());
        presenter.requestUserTypes();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshSignSuccess success) {
        if (getCheckinInfoPresenter == null) {
            return;
        }
        // Reloads with the user id and date last given to the presenter.
        getCheckinInfoPresenter.loadCheckInfo();
    }

    @OnClick(R.id.all_sign_in)
    public void onAllSignInClicked() {
        startActivity(new Intent(getActivity(), StaffSignInListActivity.class));
    }

    @OnClick(R.id.select_date)
    public void onSelectDateClicked() {
        //时间选择器
        mStartDatePickerView.show();
    }
}
