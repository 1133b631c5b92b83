/*
 * Drop-down menu popup with add-friend, create-group and work-group entries. showPop reads the
 * logged-in user from ConversationSettingsStore. It shows the create-group row only for Teacher or
 * Executive users, dims the activity to 0.3 alpha and anchors the popup top-right. The dismiss
 * listener restores full alpha. A create-group click sends a GroupMasterRequest. Its string reply
 * is parsed as a BaseResponse, and on success CreateGroupDialog opens. The context must be an
 * Activity, because the constructor and setAlpha both cast it.
 */
package jiguang.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velnorel.route.Router;
import com.galtalin.baselib.image.GsonUtils;
import com.galtalin.baselib.image.StatusBarHelper;

import jiguang.chat.R;
import jiguang.chat.api2.ClassMasterRequest;
import jiguang.chat.api2.GroupMasterRequest;
import jiguang.chat.entity.CheckUserIdBean;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.widget.BasePopupWindow;
import jiguang.chat.utils.ConversationSettingsStore;
import jiguang.chat.utils.ToastUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * 顶部添加并创建群的弹窗
 */
public class ConversationPopWindow extends BasePopupWindow implements View.OnClickListener,
        ClassMasterRequest.Callback2, GroupMasterRequest.Callback2 {
    /**
     * Set by showPop. createGroup reads its user id, so showPop must run before any create-group
     * click.
     */
    private UserInfoBean currentUserInfo;
    private GroupMasterRequest createGroupPresenter;
    private int progress;
    private ClassMasterRequest checkUserIsMasterPresenter;

    /**
     * Passing a non-Activity context throws ClassCastException at the cast.
     */
    public ConversationPopWindow(int width, int height, Context context, GifImageView mFlickeringView) {
        super(width, height, context);
        this.activity = (Activity) context;
        this.mFlickeringView = mFlickeringView;
    }
    private String TAG = getClass().getSimpleName();
    private LinearLayout ll_create_group;
    private LinearLayout rl_create_work_group;
    private CreateGroupDialog createGroupDialog;
    private View divide_view;
    private Activity activity;
    private CannotCreateGroupDialog cannotCreateGroupDialog;
    private final GifImageView mFlickeringView;

    @Override
    public int generateContentViewId() {
        return R.layout.drop_down_menu;
    }

    public void initUserData() {

    }

    @Override
    public void setExtraData(Object extraData) {

    }

    public void onFragmentDestroy() {

    }

    /**
     * Creates the request object once and reuses it. It sends the stored user id, or "" when no
     * user is stored. The answer comes back through getResult(CheckUserIdBean).
     */
    private void checkUserId() {
        UserInfoBean userInfo = ConversationSettingsStore.getInstance(context).getUserInfo();
        if (checkUserIsMasterPresenter == null) {
            checkUserIsMasterPresenter = new ClassMasterRequest(context);
        }
        String param = "";
        if (userInfo != null) {
            param = userInfo.getUserId();
        }
        checkUserIsMasterPresenter.setUserId(param);
        checkUserIsMasterPresenter.setCallback(this);
        checkUserIsMasterPresenter.requestClassMaster();
    }

    @Override
    public void getResult(CheckUserIdBean checkUserIdBean) {
        // A null reply or sign == false ends with a toast saying the user's identity could not be
        // fetched.
        if (checkUserIdBean == null || !checkUserIdBean.sign) {
            ToastUtils.show(context, "获取当前用户身份失败");
            return;
        }
        boolean sign = checkUserIdBean.sign;
        if (sign) {
            int isMaster = checkUserIdBean.isMaster;
            // isMaster == 0 returns without further action.
            if (isMaster == 0) {
                return;
            }
            int isCreatCg = checkUserIdBean.isCreatCg;
        }
    }

    /**
     * The request object is built once, with the user id current at that moment. The callback is
     * registered again before every request.
     */
    private void createGroup() {
        if (createGroupPresenter == null) {
            createGroupPresenter = new GroupMasterRequest((Activity) context, currentUserInfo.getUserId());
        }
        createGroupPresenter.setCallback(this);
        createGroupPresenter.requestMaster();
    }

    @Override
    public void getResult(String result) {
        // A result that fails to parse (null) or has sign == false shows the create-failed toast.
        BaseResponse baseResponse = GsonUtils.fromJson(result, BaseResponse.class);
        if (baseResponse == null || !baseResponse.sign) {
            ToastUtils.show(context, "创建群组失败");
            return;
        }
        if (baseResponse.sign) {
            showCreateGroupDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Add-friend starts an activity by its class name inside this app's package. The
        // work-group entry navigates through the Router URI.
        if (i == R.id.rl_add_friends) {
            Intent intent = new Intent();
            intent.setClassName(activity.getPackageName(), "com.velnorel.lemon.chat.activity.AddFriendActivity");
            activity.startActivity(intent);
        } else if (i == R.id.rl_create_group) {
            createGroup();
        } else if (i == R.id.rl_create_work_group) {
            Router.getInstance().navigate("velnorel://www.velnorel.cn/lemon/work_group").start(activity);
        }
        // Dismisses after every click, including clicks on ids that match no branch.
        dismiss();
    }

    @Override
    public void setViewBehavior(View view) {
        LinearLayout rl_add_friends = view.findViewById(R.id.rl_add_friends);
        ll_create_group = view.findViewById(R.id.ll_create_group);
        rl_create_work_group = view.findViewById(R.id.rl_create_work_group);
        rl_add_friends.setOnClickListener(this);
        view.findViewById(R.id.rl_create_group).setOnClickListener(this);
        rl_create_work_group.setOnClickListener(this);
        // Undoes the 0.3 dim applied in showPop, however the popup gets closed.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });
    }


    /**
     * 显示创建群组权限不足的弹窗
     */
    private void showCannotCreateGroupDialog() {
        // Created lazily and shown only when not already visible, so repeated calls do not stack
        // dialogs.
        if (cannotCreateGroupDialog == null) {
            cannotCreateGroupDialog = new CannotCreateGroupDialog(activity);
        }
        if (!cannotCreateGroupDialog.isShowing()) {
            cannotCreateGroupDialog.show();
        }
    }

    /**
     * 显示建群成功界面
     */
    private void showCreateGroupDialog() {
        if (createGroupDialog == null) {
            createGroupDialog = new CreateGroupDialog(activity);
        }
        if (!createGroupDialog.isShowing()) {
            createGroupDialog.show();
        }
    }

    /**
     * 显示当前pop
     *
     * @param parent 用于显示的view
     */
    public void showPop(View parent) {
        // Reloaded on each showPop, so the menu follows the currently stored user.
        currentUserInfo = ConversationSettingsStore.getInstance(context).getUserInfo();
        String type1 = "Teacher";
        String type2 = "Executive";
        String loginUserType = currentUserInfo.getLoginUserType();
        // For example, "Teacher" shows the create-group row and "Student" hides it.
        if (type1.equals(loginUserType) || type2.equals(loginUserType)) {
            ll_create_group.setVisibility(View.VISIBLE);
        } else {
            ll_create_group.setVisibility(View.GONE);
        }
        setAlpha(0.3f);
        // A transparent background together with outside-touchable and focusable lets a tap
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setOutsideTouchable(true);
        }
        setFocusable(true);
        //计算 popupwindow 弹出坐标
        //获取状态栏高度
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(context);
        int y = (context.getResources().getDimensionPixelSize(R.dimen.m70dp));
        // Reduces to y - statusBarHeight / 2 with integer division. For example, y = 210 and
        // statusBar = 72 give 174, then +5 gives 179 px.
        int tempY = y - (y - (y - statusBarHeight)) / 2;

        // With Gravity.RIGHT, the x value is an inset from the right edge. The float dimension is
        // truncated to int.
        showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, (int) context.getResources().getDimension(R.dimen.m6dp), tempY + 5);
    }

    /**
     * 设置当前activity界面透明度
     */
    private void setAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not only the popup.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }
}
