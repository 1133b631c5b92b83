/*
 * Shows an affairs screen as tabs over a pager, with one page per channel whose status is 0 in the
 * server's reply. onCreateView injects the views and calls initView, which sets up the header
 * buttons and starts loadChannels. On a good reply, loadChannels replaces the shared static
 * MyPagerAdapter.titles, and updateView then builds one AffairsPageFragment per title and attaches
 * a new adapter. An AffairFresh event received between onStart and onStop reloads the channels the
 * same way. The full channel list, kept in newAffairs, is what the header's right button hands to
 * the tab-editing screen.
 */
package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.EditHomePageTabActivity;
import com.velnorel.lemon.adapter.MyPagerAdapter;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResult;
import com.velnorel.lemon.bean.NewAffair;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.SelectRolePopWindow;
import com.velnorel.lemon.widget.ViewPagerSlide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.model.MessageEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewAffairFragment extends Fragment {

    /**
     * Cleared and refilled on every load so its size matches MyPagerAdapter.titles.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String TAG = this.getClass().getSimpleName();
    private SelectRolePopWindow selectRolePopWindow;
    /**
     * Filled by ViewUtils.inject in onCreateView; null before that.
     */
    @ViewInject(R.id.header_view)
    HeaderView headerView;
    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.affair_viewpager)
    ViewPagerSlide affairViewpager;

    private MyPagerAdapter pagerAdapter;
    /**
     * Every channel from the last successful load, including those whose status is not 0; stays
     * null until a reply arrives.
     */
    private List<NewAffair> newAffairs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_affair, container, false);
        // Must run before initView, which reads the injected headerView, tabLayout and viewpager.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    /**
     * Index i is passed to newInstance so that page i lines up with titles[i]; with no titles the
     * list stays empty.
     */
    private void initFragment() {
        fragmentList.clear();
        for (int i = 0; i < MyPagerAdapter.titles.length; i++) {
            AffairsPageFragment fragment = AffairsPageFragment.newInstance(i);
            fragmentList.add(fragment);
        }
    }

    private void initView() {
        // The same pixel margin is applied as padding on all four sides of the right header
        // button.
        int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.m10dp);
        headerView.getRightBtn().setPadding(margin, margin, margin, margin);

        headerView.setVisible(R.id.header_left_btn, View.INVISIBLE)
                .setVisible(R.id.header_right_btn, View.VISIBLE)
                .setVisible(R.id.swift_role, View.VISIBLE)
                .setImageResource(R.id.header_right_btn, R.drawable.msg_titlebar_right_btn)
                .setOnClickListener(R.id.header_right_btn, view -> {
                    // 频道管理
                    if (newAffairs == null) return;
                    // Taps made before the first load returns are ignored above. The copy is an
                    // ArrayList so the extra matches putExtra's Serializable overload, which the
                    // List interface alone does not.
                    Intent intent = new Intent(getActivity(), EditHomePageTabActivity.class);
                    intent.putExtra("newAffairs", new ArrayList<>(newAffairs));
                    startActivity(intent);
                })
                .setText(R.id.header_title, R.string.tab_affair);

        headerView.setOnClickListener(R.id.swift_role, view -> {
            // The popup is created on the first tap and reused afterwards; a tap while it is
            // showing does nothing.
            if (selectRolePopWindow == null) {
                selectRolePopWindow = new SelectRolePopWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, getActivity());
                selectRolePopWindow.setHeadView(headerView);
            }
            if (!selectRolePopWindow.isShowing()) {
                selectRolePopWindow.showPop(headerView);
            }
        });

        // Starts the first network load; the tabs stay empty until it succeeds.
        loadChannels();
    }

    /**
     * Loads the channels; the key ones (status 0) become the tabs.
     */
    private void loadChannels() {
        // The request carries only the logged-in user's id from SpHelper.
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpHelper.getInstance().getUserInfo().getUserId());
        HttpRequest.JsonResponseCallback<BaseResult.AffairListBean> callback = new HttpRequest.JsonResponseCallback<BaseResult.AffairListBean>(getActivity(), BaseResult.AffairListBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                BaseResult.AffairListBean result = getData();
                // Drops the reply if the request failed, the reply has no data, or the fragment is
                // no longer attached, since updateView needs getChildFragmentManager and the
                // views.
                if (result == null || !result.sign || result.data == null || !isAdded()) return;
                newAffairs = result.data;
                List<String> titles = new ArrayList<>();
                for (NewAffair affair : newAffairs) {
                    // Example: channels with statuses 0, 1, 0 yield two titles, kept in server
                    // order.
                    if (affair.getStatus() == 0) titles.add(affair.getAffairsname());
                }
                // This static field is shared by every MyPagerAdapter and read by initFragment for
                // the page count, so it must be set before updateView runs.
                MyPagerAdapter.titles = titles.toArray(new String[0]);
                updateView();
            }
        };
        // This load runs without a progress dialog.
        callback.setShowDialog(false);
        HttpRequest.request(ApiUrls.appendParams("phone/getAffairsTypes", null), params, callback);
    }

    private void updateView() {
        initFragment();
        // Each load builds a fresh adapter, and the tab layout is set up against the pager before
        // the adapter is attached.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragmentList);
        tabLayout.setupWithViewPager(affairViewpager);
        affairViewpager.setAdapter(pagerAdapter);
    }


    /**
     * Sticky subscription: an AffairFresh posted while the fragment is unregistered is delivered,
     * on the main thread, when onStart registers it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvents.AffairFresh comment) {
        Log.e(TAG, "onEvent:AffairFresh ");
        // The old adapter is dropped; updateView sets a new one only if the reload succeeds.
        pagerAdapter = null;
        loadChannels();
    }

    public void freshUI() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment closes the role popup so it does not stay on screen over other
        // content.
        if (hidden && selectRolePopWindow != null && selectRolePopWindow.isShowing()) {
            selectRolePopWindow.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //取消粘性事件
        MessageEvents.AffairFresh stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvents.AffairFresh.class);
        // Removing the delivered sticky event stops it from triggering another reload on the next
        // onStart.
        if (stickyEvent != null) {
            //移除粘性事件
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        // Paired with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }
}
