/*
 * Connects ChatSettingActivity to its inflated layout. The constructor finds each view by ID,
 * casts it into the matching activity field and installs click listeners that forward to the
 * activity's handler methods. unbind reverses this by clearing the fields and listeners so the
 * views no longer reference the activity. It may run only once, because a second call finds target
 * null and throws.
 */
package jiguang.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jiguang.chat.R;
import jiguang.chat.view.RoundImageView;

public class ChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks the bindings as already released.
   */
  private ChatSettingActivity target;

  /**
   * Each clickable view is kept here so that unbind can remove its listener.
   */
  private View llUserInfoView;

  private View topMsgSwitchView;

  private View noDisturbingSwitchView;

  private View emptyChattingRecordsView;

  private View returnBtnView;

  @UiThread
  public ChatSettingActivity_ViewBinding(final ChatSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.userProfile = Utils.findRequiredViewAsType(source, R.id.user_profile, "field 'userProfile'", RoundImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserRegion = Utils.findRequiredViewAsType(source, R.id.tv_user_region, "field 'tvUserRegion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_info, "field 'llUserInfo' and method 'onLlUserInfoClicked'");
    target.llUserInfo = Utils.castView(view, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    llUserInfoView = view;
    // ButterKnife's debouncing listener ignores a further click that arrives before the previous
    // one has been handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlUserInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_msg_switch, "field 'topMsgSwitch' and method 'onTopMsgSwitchClicked'");
    target.topMsgSwitch = Utils.castView(view, R.id.top_msg_switch, "field 'topMsgSwitch'", ImageView.class);
    topMsgSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopMsgSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_disturbing_switch, "field 'noDisturbingSwitch' and method 'onNoDisturbingSwitchClicked'");
    target.noDisturbingSwitch = Utils.castView(view, R.id.no_disturbing_switch, "field 'noDisturbingSwitch'", ImageView.class);
    noDisturbingSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoDisturbingSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.empty_chatting_records, "field 'emptyChattingRecords' and method 'onEmptyChattingR2ecordsClicked'");
    target.emptyChattingRecords = Utils.castView(view, R.id.empty_chatting_records, "field 'emptyChattingRecords'", TextView.class);
    emptyChattingRecordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmptyChattingR2ecordsClicked();
      }
    });
    // The return button is bound only for its click and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.jmui_return_btn, "method 'onViewClicked'");
    returnBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSettingActivity target = this.target;
    // A second unbind throws here instead of reaching the view references, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userProfile = null;
    target.tvUserName = null;
    target.tvUserRegion = null;
    target.llUserInfo = null;
    target.topMsgSwitch = null;
    target.noDisturbingSwitch = null;
    target.emptyChattingRecords = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    llUserInfoView.setOnClickListener(null);
    llUserInfoView = null;
    topMsgSwitchView.setOnClickListener(null);
    topMsgSwitchView = null;
    noDisturbingSwitchView.setOnClickListener(null);
    noDisturbingSwitchView = null;
    emptyChattingRecordsView.setOnClickListener(null);
    emptyChattingRecordsView = null;
    returnBtnView.setOnClickListener(null);
    returnBtnView = null;
  }
}
