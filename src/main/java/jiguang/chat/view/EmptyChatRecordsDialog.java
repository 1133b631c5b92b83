/*
 * Centered confirm dialog that deletes all local messages of one JMessage conversation. The caller
 * either sets mIsGroup with a group id, or sets a target id and app key. On confirm, the
 * conversation is looked up through JMessageClient and its messages are deleted. deleteFlag
 * records the deletion so the caller can read it with getDeleteFlag after the dialog closes. As in
 * the other dialogs, the layout is inflated and wired inside show().
 */
package jiguang.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.velnorel.lemon.bean.BaseResponse;

import jiguang.chat.R;
import jiguang.chat.api2.EmptyHelper;
import jiguang.chat.utils.ToastUtils;

/**
 * 清空聊天记录
 */
public class EmptyChatRecordsDialog extends Dialog {

    private String TAG = getClass().getSimpleName();
    private EmptyHelper emptyMessagesPresenter;

    private long mGroupId;
    private boolean mIsGroup;
    private String mTargetAppKey;
    private String mTargetId;
    /**
     * Only ever set to true, and nothing in this class resets it, so one successful clear stays
     * recorded for the dialog's lifetime.
     */
    private boolean deleteFlag;
    private View viewBehavior;

    public EmptyChatRecordsDialog(Context context) {
        this(context, R.style.BoDialog);
    }

    public void setmGroupId(long mGroupId) {
        this.mGroupId = mGroupId;
    }

    public void setmIsGroup(boolean mIsGroup) {
        this.mIsGroup = mIsGroup;
    }

    public void setmTargetAppKey(String mTargetAppKey) {
        this.mTargetAppKey = mTargetAppKey;
    }

    public void setmTargetId(String mTargetId) {
        this.mTargetId = mTargetId;
    }

    public EmptyChatRecordsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        setViewBehavior(setContentView());
    }

    @Override
    public void create() {
        super.create();
    }

    //请示接下结果回调
    public void getResult(BaseResponse baseResponse) {
        if (baseResponse == null) {
            ToastUtils.show(getContext(), "清除失败");
            return;
        }
        String str = baseResponse.sign ? "清空成功" : "清除失败";
        ToastUtils.show(getContext(), str);
    }


    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Only gravity is changed, to center. Width and height stay at the theme's values.
     */
    public View setContentView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.empty_chat_record, null);
        setContentView(dialogView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        setCanceledOnTouchOutside(false);
        // 设置显示位置
        dialogWindow.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(lp);
        return dialogView;
    }

    /**
     * 设置视图点击事件
     */
    public void setViewBehavior(View view) {
        TextView mCharge = view.findViewById(R.id.charge_tips);
        TextView mNeedCoinsTips = view.findViewById(R.id.need_coins_tv);
        TextView mTvCancel = view.findViewById(R.id.tv_cancel);
        TextView mTvConfirm = view.findViewById(R.id.tv_confirm);
        // The need-coins text view is reused to show the confirmation question.
        mNeedCoinsTips.setText("确定清空聊天记录？");
        mTvCancel.setOnClickListener(v -> dismiss());
        // dismiss() runs first. The deletion still proceeds, because it depends only on the fields
        // set beforehand.
        mTvConfirm.setOnClickListener(v -> {
            //删除操作
            dismiss();
            Conversation conv;
            // mIsGroup decides which lookup is used. Group lookups ignore the target id and app
            // key, and single-chat lookups ignore the group id.
            if (mIsGroup) {
                conv = JMessageClient.getGroupConversation(mGroupId);
            } else {
                conv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
            }
            // When no matching conversation exists, nothing is deleted and deleteFlag keeps its
            // previous value.
            if (conv != null) {
                conv.deleteAllMessage();
                deleteFlag = true;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // init() comes after super.show() so that the window exists when its attributes are
        // applied.
        init();
    }

}
