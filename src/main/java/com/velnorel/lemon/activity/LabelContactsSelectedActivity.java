/*
 * Shows the contacts stored as selected in SpHelper under "total_selected_contacts_onetime",
 * listing only those whose select flag is set. The header title shows a count passed in as
 * "select_count". Deleting a row lowers that count, and confirming posts a MessageEvents.CommonNum
 * event of type 10 carrying the count before closing. The layout comes from the xUtils ContentView
 * annotation, views are injected by ViewUtils.inject, and the list is filled through uiHandler
 * after loading.
 */
package com.velnorel.lemon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.SelectedContactAdapter;
import com.velnorel.lemon.util.AppLogger;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.CommonContactDataBean;
import jiguang.chat.model.MessageEvents;

import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.label_selected_activity)
public class LabelContactsSelectedActivity extends BaseActivity implements View.OnClickListener,
    SelectedContactAdapter.DeleteListener {
  @ViewInject(R.id.header_view)
  HeaderView headerView;

  @ViewInject((R.id.first_divider_line))
  View firstDividerLine;

  @ViewInject((R.id.contacts_search_listview))
  ListView contactsListView;

  private int selectCount;
  List<CommonContactDataBean.DataBean> selectedContacts;
  List<CommonContactDataBean.DataBean> checkedContacts;
  private SelectedContactAdapter contactAdapter;

  @SuppressLint("HandlerLeak")
  private Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      try {
        if (msg.what == 0) {
          refreshAdapter();
        }
        if (msg.what == 100) {
          AppLogger.log("ContactLabel>>>>>", "save data error");
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  private void loadSelectedContacts() {
    // The empty starting list is cleared and then replaced by the stored list; the adapter
    // receives data only through refreshAdapter.
    selectedContacts.clear();
    selectedContacts = SpHelper.getInstance().loadCommonContacts("total_selected_contacts_onetime");
    // A null result sends no message, so the list stays empty.
    if (null != selectedContacts) {
      uiHandler.sendEmptyMessage(0);
    }
  }

  public void refreshAdapter() {
    // Rebuilds checkedContacts from scratch on each call, so rows whose flag was cleared drop out;
    // for example, 4 stored contacts with 2 flagged show 2 rows.
    if (selectedContacts != null) {
      checkedContacts.clear();
      for (CommonContactDataBean.DataBean bean : selectedContacts) {
        if (bean.isSeclect()) {
          checkedContacts.add(bean);
        }
      }

      contactAdapter.bindData(checkedContacts);
    }
  }

  @Override
  public void onDeleted(CommonContactDataBean.DataBean bean) {
    // Each removed row takes its own count off the total, so 5 with a removed row of count 2
    // leaves 3, and the title is redrawn with the new value.
    selectCount -= bean.getCount();
    headerView.getTitleView().setText(getString(R.string.selected, "" + selectCount));
    refreshAdapter();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.header_left_btn:
        finish();
        break;
      case R.id.header_right_txt_btn:
        MessageEvents.CommonNum commonNum = new MessageEvents.CommonNum();
        // The event carries type 10 together with the current count.
        commonNum.type = 10;
        commonNum.num = selectCount;
        EventBus.getDefault().post(commonNum);
        finish();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    // Injection must run before any view field is used below.
    ViewUtils.inject(activity);
    selectCount = getIntent().getIntExtra("select_count", 0);
    // Both lists are created before the adapter, which is built on selectedContacts and later fed
    // checkedContacts.
    selectedContacts = new ArrayList<>();
    checkedContacts = new ArrayList<>();
    if (contactAdapter == null) {
      contactAdapter = new SelectedContactAdapter(selectedContacts, this);
    }
    contactsListView.setAdapter(contactAdapter);
    contactAdapter.setListener(this);
    headerView.setVisible(R.id.header_right_txt_btn, View.VISIBLE)
        .setText(R.id.header_right_txt_btn, R.string.confirm)
        .setText(R.id.header_title,
            getString(R.string.selected, "" + selectCount))
        .setOnClickListener(R.id.header_left_btn, this)
        .setOnClickListener(R.id.header_right_txt_btn, this);
    firstDividerLine.setVisibility(View.VISIBLE);
    //软键盘弹出时平移窗口
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    loadSelectedContacts();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

}
