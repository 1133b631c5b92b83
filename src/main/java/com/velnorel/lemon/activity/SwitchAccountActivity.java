/*
 * Lists the accounts saved under the "account" key of SpHelper, lets the user switch to one or
 * delete several, and opens the login screen to add another. The list is reloaded on every
 * onResume, and syncSelection marks as isSelect the account matching the current user. The
 * header's right button toggles isEditMode. In edit mode, taps toggle each account's checked flag
 * and keep the select-all controls in step, and delete removes checked accounts and writes the
 * list back. Outside edit mode, a tap makes that account current: it stores it, refreshes its
 * profile, switches the push and IM logins, applies its domain settings and restarts at
 * MainActivity.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.AccountAdapter;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.DomainShortBean;
import com.velnorel.lemon.bean.PersonalDetailInfoBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.netstate.NetWorkUtil;
import com.velnorel.lemon.push.JPushRegistrar;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.DbHelper;
import com.velnorel.lemon.util.ImAccountHelper;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.AppManager;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.ToastUtils;

@ContentView(R.layout.activity_switch_account)
public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener {
  @ViewInject(R.id.header_view)
  HeaderView headerView;
  @ViewInject(R.id.account_list)
  ListView accountList;
  @ViewInject(R.id.check_btn)
  CheckBox selectAllCheckBox;
  @ViewInject(R.id.tv_select_all)
  TextView selectAllBtn;
  @ViewInject(R.id.tv_delete)
  TextView deleteBtn;
  @ViewInject(R.id.back)
  private ImageView backBtn;
  @ViewInject(R.id.switch_account)
  private View switchAccountBtn;
  @ViewInject(R.id.select_layout)
  private View selectLayout;
  private DbUtils dbUtils;
  /**
   * Saved back under "account" after deletes and profile refreshes; the click handlers rely on
   * onResume having filled it.
   */
  private List<UserInfoBean> accounts;
  private AccountAdapter accountAdapter;
  /**
   * Decides whether a row tap checks the account or switches to it.
   */
  private boolean isEditMode;
  private String logTag = getClass().getSimpleName();


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ViewUtils.inject fills the @ViewInject fields, which initListeners and the header setup
    // below use.
    ViewUtils.inject(this);
    dbUtils = DbHelper.getDbUtils();
    initListeners();

    headerView.setText(R.id.header_title, R.string.switch_account)
        .setText(R.id.header_right_txt_btn, R.string.select)
        .setVisible(R.id.header_right_txt_btn, View.VISIBLE)
        .setOnClickListener(R.id.header_left_btn, target -> {
          finish();
        })
        .setOnClickListener(R.id.header_right_txt_btn, targer -> {
          isEditMode = !isEditMode;
          headerView.setText(R.id.header_right_txt_btn, isEditMode ?
              R.string.cancel : R.string.select);
          selectLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
          if (accountAdapter != null) {
            accountAdapter.setEditMode(isEditMode);
            accountAdapter.notifyDataSetChanged();
          }
          // Leaving edit mode clears every checked flag and resets the select-all controls, so no
          // earlier choice carries into the next edit.
          if (!isEditMode) {
            for (UserInfoBean account : accounts) {
              account.setChecked(false);
            }
            selectAllCheckBox.setChecked(false);
            selectAllBtn.setText(R.string.select_all);
          }
        });
  }

  private void initListeners() {

    backBtn.setOnClickListener(this);

    switchAccountBtn.setOnClickListener(this);

    deleteBtn.setOnClickListener(this);

    selectAllBtn.setOnClickListener(this);

    selectLayout.setOnClickListener(this);

    accountList.setOnItemClickListener((parent, view, position, id) -> {
      final UserInfoBean account = accounts.get(position);
      if (isEditMode) {
        // Taps on the current account are ignored, so it cannot be checked this way.
        if (account.isSelect) {
          return;
        }
        account.setChecked(!account.isChecked());
        accountAdapter.notifyDataSetChanged();
        // With A current, B checked and C not, hasUnselected is true, the box stays unticked and
        // the select_all label shows; once C is checked too the box is ticked and deselect_all
        // shows.
        boolean hasUnselected = false;
        for (UserInfoBean userInfoBean : accountAdapter.getList()) {
          if (!userInfoBean.isSelect && !userInfoBean.isChecked()) {
            Log.e(logTag, "initData: " + userInfoBean.getUserName() + userInfoBean.isChecked());
            hasUnselected = true;
            break;
          }
        }
        selectAllBtn.setText(
            hasUnselected ? R.string.select_all : R.string.deselect_all);
        selectAllCheckBox.setChecked(!hasUnselected);
      } else {
        // Switching needs a network connection; without one only a toast is shown.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
          ToastUtils.show(SwitchAccountActivity.this, "请检查网络");
          return;
        }
        // Only the tapped account, matched by userId, is marked current.
        for (UserInfoBean userInfoBean : accounts) {
          if (userInfoBean.getUserId().equals(account.getUserId())) {
            userInfoBean.isSelect = true;
          } else {
            userInfoBean.isSelect = false;
          }
        }
        accountAdapter.notifyDataSetChanged();
        if (account != null) {
          // The chosen account is stored as the current user before its profile is loaded and the
          // push and IM accounts are switched.
          SpHelper.getInstance().setUserInfo(account);
          loadPersonalDetail(account.getUserId());

          JPushRegistrar.registerDevice(this, account.getUserId());
          // The previous JMessage session is logged out before ImAccountHelper logs in as the new
          // account; the login result is ignored.
          JMessageClient.logout();
          ImAccountHelper.login(account.getImUserId(), account.getUserName(), new ImAccountHelper.ImListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {

            }
          });

          if (!TextUtils.isEmpty(account.getUserId())) {

            String lastDomain = AppConfig.getDomainName();
            DomainShortBean domainShortBean =
                    DomainShortBean.getDomainShortBeanByUserId(account.getUserId());
            // With no domain stored yet, the empty value is written back and the base urls are
            // left alone; otherwise the account's stored domain and both base urls are applied.
            if (TextUtils.isEmpty(lastDomain)) {
              AppConfig.setDomainName(lastDomain);
            } else {
              // A missing DomainShortBean returns from the whole tap handler, so finishAll and the
              // restart below are skipped.
              if (domainShortBean == null)
                return;
              AppConfig.setDomainName(domainShortBean.getDomainName());
              AppConfig.setBaseUrl(domainShortBean.getBaseUrl());
              AppConfig.setAppBaseUrl(domainShortBean.getAppBaseUrl());
            }
          }
        }


        // Every screen tracked by AppManager is closed and MainActivity starts again for the new
        // account.
        AppManager.getInstance().finishAll();
        startActivity(new Intent(this, MainActivity.class));
      }
    });
  }

  private void loadPersonalDetail(String userId) {
    UserInfoBean userInfoBean = UserInfoBean.getInstance(this);
    // The request is skipped when the stored header already starts with "http", which covers both
    // http and https urls.
    if (!TextUtils.isEmpty(userInfoBean.header)
        && userInfoBean.header.startsWith("http")) {
      return;
    }

    Map<String, String> params = new HashMap<String, String>();
    params.put("userId", userId);
    // The userId and the current user's login type go in the POST body.
    params.put("type", userInfoBean.getLoginUserType());
    HttpRequest.post(ApiUrls.appendParams("phone/findPersonZoneByUserId", null),
        params,
        new HttpRequest.JsonResponseCallback<PersonalDetailInfoBean>(this, PersonalDetailInfoBean.class) {
          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // getData is read only after super.onSuccess; a null result leaves everything
            // unchanged.
            PersonalDetailInfoBean data = getData();
            if (data == null)
              return;
            UserInfoBean userInfo = UserInfoBean.getInstance(SwitchAccountActivity.this);

            // The header url is resolved through CommonUtils, and the department name only fills
            // an empty admin unit name.
            userInfo.header = CommonUtils.resolveUrl(data.getHeader());
            if (TextUtils.isEmpty(userInfo.getAdminUnitName())) {
              userInfo.setAdminUnitName(data.getDeptName());
            }
            SpHelper.getInstance().setUserInfo(userInfo);

            // The entry with the same ucId is replaced by the refreshed info; with no match the
            // list is rebound and saved unchanged.
            for (int i = 0; i < accounts.size(); i++) {
              if (userInfo.getUcId().equals(accounts.get(i).getUcId())) {
                accounts.set(i, userInfo);
                break;
              }
            }
            accountAdapter.bindData(accounts);

            SpHelper.getInstance().putList("account", accounts);
          }
        });
  }

  /**
   * 同步选中标识到account中
   */
  private void syncSelection() {
    // Marks as current each account whose userId equals the current user's, clearing the flag on
    // all others; the current user's id must not be null.
    for (UserInfoBean account : accounts) {
      account.isSelect = UserInfoBean.getInstance(this).getUserId()
          .equals(account.getUserId());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reloading on each resume picks up changes stored in SpHelper while another screen, such as
    // the login screen opened by switch_account, was in front.
    accounts = SpHelper.getInstance().getList("account", UserInfoBean.class);

    syncSelection();

    // The adapter is built once, with the current edit mode, and only gets the new list
    // afterwards.
    if (accountAdapter != null) {
      accountAdapter.setList(accounts);
    } else {
      accountAdapter = new AccountAdapter(this, accounts, isEditMode);
      accountList.setAdapter(accountAdapter);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        onBackPressed();
        break;
      case R.id.current_account:
        finish();
        break;
      case R.id.select_layout:
      case R.id.tv_select_all:
        // The row and its text both flip the box, and the new state is copied to every account
        // except the current one.
        selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
        for (UserInfoBean account : accounts) {
          if (account.isSelect) {
            continue;
          }
          account.setChecked(selectAllCheckBox.isChecked());
          accountAdapter.notifyDataSetChanged();
        }
        // The label then offers the opposite action.
        selectAllBtn.setText(selectAllCheckBox.isChecked() ?
            R.string.deselect_all : R.string.select_all);
        break;
      case R.id.tv_delete:
        // Removing through the iterator avoids ConcurrentModificationException. Edit mode ends
        // once something was deleted; with nothing checked it stays for the user to pick.
        Iterator<UserInfoBean> iterator = accounts.iterator();
        boolean hasChecked = false;
        while (iterator.hasNext()) {
          UserInfoBean userInfo = iterator.next();
          if (userInfo.isChecked()) {
            iterator.remove();
            hasChecked = true;
          }
        }
        // The list is saved even when nothing was checked.
        SpHelper.getInstance().putList("account", accounts);

        isEditMode = !hasChecked;
        accountAdapter.setEditMode(isEditMode);
        accountAdapter.notifyDataSetChanged();
        if (hasChecked) {
          selectLayout.setVisibility(View.GONE);
          headerView.setText(R.id.header_right_txt_btn, R.string.select);
          selectAllCheckBox.setChecked(false);
        } else {
          RxToast.error(this, "请选择需要删除的账号").show();
        }
        break;
      case R.id.switch_account:
        Intent intent = new Intent(this, PersonalLoginActivity.class);
        intent.putExtra("fromType", 1);
        startActivity(intent);
        break;
    }
  }
}
