/*
 * Shows the children bound to the current account and lets the user unbind one, or open
 * BindStudentActivity to add another. Unbinding runs in two steps. A click on a row's child view
 * starts a token login through LoginTokenPresenter for that row's position. onLoginSuccess then
 * passes the student id, position and a token to UnbindStudentPresenter, whose onResult removes
 * the row on success. A sticky BindStudent event reloads the list, so the screen refreshes after a
 * binding made elsewhere.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.ChildInfoAdapter;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.BindStudent;
import com.velnorel.lemon.bean.ChlidInfoBean;
import com.velnorel.lemon.bean.LoginTokenBean;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.presenter.ChildrenListPresenter2;
import com.velnorel.lemon.presenter.LoginTokenPresenter;
import com.velnorel.lemon.presenter.UnbindStudentPresenter;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindOrUnbindStuActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, LoginTokenPresenter.LoginTokenCallback, UnbindStudentPresenter.UnbindStudentCallback, ChildrenListPresenter2.ChildrenCallback {

    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.rcy_binded_stu)
    RecyclerView rcyBindedStu;
    /**
     * Created on the first successful load and refreshed with setNewData after that.
     */
    ChildInfoAdapter bindedStuAdapter;
    Unbinder binder;
    private ChildrenListPresenter2 childInfoPresenter;
    private LoginTokenPresenter unbindPresenter;
    private UnbindStudentPresenter bindStuPresenter;

    /**
     * The presenter is created before registering with EventBus, because a sticky BindStudent
     * event can be delivered during register and onEvent uses the presenter.
     */
    private void loadChildInfo() {
        childInfoPresenter =new ChildrenListPresenter2(this);
        childInfoPresenter.setCallback(this);
        childInfoPresenter.loadChildren();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        rcyBindedStu.setLayoutManager(new LinearLayoutManager(this));
        headerView.setText(R.id.header_title,"学生绑定")
                .setOnClickListener(R.id.header_left_btn, v->this.finish());
    }

    /**
     * requestCode is used as the adapter index of the unbound row; a null response, or one with
     * sign false, only shows an error toast.
     */
    @Override
    public void onResult(BaseResponse t, int requestCode) {
        Toast toast;
        if (t == null) {
            toast=RxToast.error(this, "解绑失败");
        } else if (!t.sign) {
            toast=RxToast.error(this, t.msg);
        } else {
            if (!t.sign) return;
            bindedStuAdapter.remove(requestCode);
            toast=RxToast.success(this, "解绑成功");
        }
        toast.show();
    }//解绑

    @Override
    public void onChildrenLoaded(ChlidInfoBean t) {
        if(t==null||!t.sign){
            RxToast.error(this,"加载学生列表失败").show();
            return;
        }
        if(t.sign){
            if(bindedStuAdapter==null){
                // The first load creates the adapter and registers this screen for row child
                // clicks; later loads only replace its data.
                bindedStuAdapter = new ChildInfoAdapter(R.layout.binded_stu_item, t.data);
                bindedStuAdapter.setOnItemChildClickListener(this);
                rcyBindedStu.setAdapter(bindedStuAdapter);
            }else{
                bindedStuAdapter.setNewData(t.data);
            }
        }
    }

    @Override
    public void onLoginSuccess(LoginTokenBean tokenBean, int requestCode, int position) {
        // If the token login failed or returned nothing, the unbind still goes ahead with the
        // token saved in the stored user info.
        boolean loginSuccess = tokenBean == null ? false : tokenBean.getSign();
        if (bindStuPresenter==null){
            bindStuPresenter=new UnbindStudentPresenter(this);
            bindStuPresenter.setCallback(this);
        }

        // position must still index the adapter's current data; it is also stored so the unbind
        // result can remove that row.
        bindStuPresenter.setStudentId(((ChlidInfoBean.DataBean) bindedStuAdapter.getData().get(position)).studentUserId);
        bindStuPresenter.setPosition(position);
        bindStuPresenter.setToken(loginSuccess ? tokenBean.getToken():SpHelper.getInstance().getUserInfo().getToken());
        bindStuPresenter.unbind();
    }

    @Override
    public void onLoginRedirect(LoginTokenBean tokenBean, Uri uri) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_or_unbind_stu);
        binder = ButterKnife.bind(this);
        initViews();
        loadChildInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(binder!=null){
            binder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on a background thread, including a sticky event posted before registration;
     * loadChildren is then called from that thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND,sticky = true)
    public void onEvent(BindStudent bindStudent){
        childInfoPresenter.loadChildren();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The presenters are created once and reused; each click only updates the position and the
        // stored user info before logging in.
        if(unbindPresenter==null){
            unbindPresenter=new LoginTokenPresenter(this);
            unbindPresenter.setMode(1);
            unbindPresenter.setListener(this);
        }
        unbindPresenter.setPosition(position);
        unbindPresenter.setUserInfo(SpHelper.getInstance().getUserInfo());
        unbindPresenter.login();
    }

    @OnClick(R.id.bind_new_stu)
    public void onViewClicked() {
        startActivity(new Intent(BindOrUnbindStuActivity.this,BindStudentActivity.class));
    }
}
