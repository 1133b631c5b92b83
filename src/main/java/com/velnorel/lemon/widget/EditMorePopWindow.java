/*
 * Popup menu over one notice with edit and delete entries. Before showPop, the caller supplies the
 * notice through setExtraData and its list position through setPosition; both click handlers read
 * them when tapped. Edit passes the notice to EditNoticeActivity and closes the menu, while delete
 * hands the notice id to a GroupNoticeDeleter and reports the result through OnRemoveClickListener
 * once the deleter answers.
 */
package com.velnorel.lemon.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.EditNoticeActivity;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.presenter.GroupNoticeDeleter;

/**
 * The menu of a notice: edit it (EditNoticeActivity) or delete it. The outcome of a deletion
 * reaches the OnRemoveClickListener with the notice's position, or -1 when it failed.
 */
public class EditMorePopWindow extends BasePopupWindow {
    /**
     * BasePopupWindow's constructor calls setViewBehavior before these fields are assigned; the
     * handlers read them only on a tap, by which time they are set.
     */
    private final Activity activity;
    private final boolean isWorkGroup;
    private GroupNoticeBean.DataBean notice;
    private int position;
    private OnRemoveClickListener onRemoveClickListener;

    public EditMorePopWindow(int width, int height, Activity activity, boolean isWorkGroup) {
        super(width, height, activity);
        this.activity = activity;
        this.isWorkGroup = isWorkGroup;
        // A focusable popup receives key events, so Back dismisses it.
        setFocusable(true);
    }

    @Override
    public void setViewBehavior(View view) {
        view.findViewById(R.id.tv_pop_edit).setOnClickListener(v -> {
            Intent intent = new Intent(activity, EditNoticeActivity.class);
            // The group id comes from workgroupid or classgroupid, depending on the group kind.
            intent.putExtra("arguments_one", isWorkGroup ? notice.workgroupid : notice.classgroupid);
            intent.putExtra("arguments_two", notice);
            intent.putExtra("arguments_three", isWorkGroup);
            intent.putExtra("arguments_four", position);
            activity.startActivity(intent);
            dismiss();
        });
        view.findViewById(R.id.tv_pop_delete).setOnClickListener(v -> {
            GroupNoticeDeleter deleter = new GroupNoticeDeleter(activity, isWorkGroup);
            deleter.setNoticeId(notice.id);
            // The position is copied at tap time, so a later setPosition does not change which row
            // is reported removed.
            final int removed = position;
            deleter.setListener(response -> {
                // The menu stays open until the deleter answers.
                dismiss();
                if (onRemoveClickListener != null) {
                    onRemoveClickListener.onRemoveNoticeClicked(response != null && response.sign ? removed : -1);
                }
            });
            deleter.delete();
        });
    }

    /**
     * The notice the menu acts on (a GroupNoticeBean.DataBean).
     */
    @Override
    public void setExtraData(Object data) {
        notice = (GroupNoticeBean.DataBean) data;
    }

    @Override
    public int generateContentViewId() {
        return R.layout.pop_edit_more;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        onRemoveClickListener = listener;
    }

    /**
     * Shows the menu below the anchor.
     */
    public void showPop(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnRemoveClickListener {
        void onRemoveNoticeClicked(int position);
    }
}
