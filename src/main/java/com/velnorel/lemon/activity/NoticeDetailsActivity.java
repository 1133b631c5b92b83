/*
 * Shows a single group notice with its sender, time, title, text, image attachments and
 * confirmation counts. From this screen the user can confirm the notice, edit or remove it, or
 * open the confirmation breakdown. Depending on the arguments_one flag, the notice and the admin
 * and owner flags either come from the launching intent, or GroupMembersPresenter supplies the
 * current user's role and GroupNoticePresenter2 then supplies the notice. updateView decides which
 * controls the role allows and showNotice fills the views, so both run again whenever a notice
 * arrives. Results go back to other screens as sticky bus events and as the back-press result.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.ImageGridAdapter;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.GroupMemberBean;
import com.velnorel.lemon.bean.GroupMembersBean;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.NoticeListRefresh;
import com.velnorel.lemon.bean.RefreshNoticeItem;
import com.velnorel.lemon.bean.RemoveEvent;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.presenter.GroupMembersPresenter;
import com.velnorel.lemon.presenter.GroupNoticePresenter2;
import com.velnorel.lemon.presenter.NoticeConfirmPresenter;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.EditMorePopWindow;
import com.velnorel.lemon.widget.MyGridView;
import com.galtalin.baselib.image.GlideHelper;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.utils.ChatIdUtils;
import jiguang.chat.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 通知详情
 */
public class NoticeDetailsActivity extends BaseActivity implements GroupNoticePresenter2.NoticeCallback
        , NoticeConfirmPresenter.NoticeConfirmCallback, EditMorePopWindow.OnRemoveClickListener {
    private Unbinder unbinder;
    private EditMorePopWindow editMorePopWindow;

    /**
     * Set from intent extras or from the member list, and read by updateView to choose which
     * controls to show.
     */
    private boolean isOwner;
    private boolean isAdmin;
    /**
     * Current notice, null until it is read from the intent or loaded; confirm, edit and
     * back-press all act on this object.
     */
    private GroupNoticeBean.DataBean notice;
    @BindView(R.id.gv_attachment)
    MyGridView gvAttachment;
    private ViewGroup.LayoutParams attachmentLayoutParams;
    @BindView(R.id.header_view)
    HeaderView headerView;
    private ImageGridAdapter attachmentAdapter;
    @BindView(R.id.iv_edit_more)
    ImageView ivEditMore;

    /**
     * Keeps 1 or 2 and turns every other count into 3, so 1 image gives 1 column, 2 images give 2,
     * and 0 or 5 images give 3.
     */
    private int validateColumnCount(int columnCount) {
        if (columnCount != 1 && columnCount != 2) {
            columnCount = 3;
        }
        return columnCount;
    }

    private Resources resources;
    /**
     * Screen width minus a fixed margin, used to size the attachment cells.
     */
    private int contentWidth;
    @BindView(R.id.msg_content)
    TextView msgContent;
    @BindView(R.id.msg_time)
    TextView msgTime;
    @BindView(R.id.msg_title)
    TextView msgTitle;
    private UserInfoBean currentUser;
    private boolean canEdit;
    private boolean fromList;
    /**
     * Position of the notice in the launching list, read from arguments_three in initData; it
     * stays 0 on the arguments_one path. It is passed to confirm, to the edit popup and to the
     * back result.
     */
    private int noticeIndex;

    private String groupId;
    private boolean fromGroup;

    private void loadGroupNotice(Intent intent) {
        groupId = intent.getStringExtra("arguments_two");
        String closeId = intent.getStringExtra("arguments_three");
        fromGroup = intent.getBooleanExtra("arguments_seven", false);
        // closeId is read from arguments_three as a string here, whereas initData reads the same
        // key as an int index.
        GroupMembersPresenter presenter = new GroupMembersPresenter(this, closeId, fromGroup);
        presenter.setCallback(new GroupMembersPresenter.GroupMembersCallback() {
            @Override
            public void onLoaded(GroupMembersBean bean) {
                if (bean != null && bean.data != null) {
                    for (GroupMemberBean item : bean.data) {
                        // Finds the current user's entry and stops there. Role 0 sets isAdmin,
                        // role 1 sets isOwner, and any other role leaves both false; a cached user
                        // with an id is assumed.
                        if (currentUser.getUserId().equals(item.userid)) {//是否是是管理员
                            isAdmin = item.role == 0;
                            isOwner = item.role == 1;
                            break;
                        }
                    }
                }
                // Runs even when the member list is missing, leaving both flags false. The notice
                // is requested only after the roles are known, so the updateView call in
                // onNoticeLoaded sees them.
                updateView();
                GroupNoticePresenter2 presenter2 = new GroupNoticePresenter2(NoticeDetailsActivity.this, groupId, fromGroup);
                presenter2.setListener(NoticeDetailsActivity.this);
                presenter2.loadNotice();
            }
        });
        presenter.loadMembers();
    }

    /**
     * Any message closes the activity; used to delay finishing after a removal.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    private void loadNotice() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("arguments_two");
        fromList = intent.getBooleanExtra("arguments_one", false);
        fromGroup = intent.getBooleanExtra("arguments_seven", false);
        canEdit = intent.getBooleanExtra("arguments_eight", false);
        currentUser = SpHelper.getInstance().getUserInfo();
        resources = getResources();
        // ScreenUtils is initialised before its screen width is read.
        ScreenUtils.init(this);
        contentWidth = ScreenUtils.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.m20dp);
        // arguments_one chooses the source: true loads the roles and the notice through the
        // presenters, false takes them from the intent.
        if (fromList) {
            loadGroupNotice(intent);
        } else {
            initData(intent);
        }
    }

    private String tag = getClass().getSimpleName();

    private void initData(Intent intent) {
        noticeIndex = intent.getIntExtra("arguments_three", 0);
        // The notice extra may be absent; loadAvatar then uses an empty sender, and showNotice
        // leaves the views unchanged.
        notice = (GroupNoticeBean.DataBean) intent.getSerializableExtra("arguments_five");
        isAdmin = intent.getBooleanExtra("arguments_four", false);
        isOwner = intent.getBooleanExtra("arguments_six", false);
        loadAvatar(notice);
        updateView();
        showNotice(notice);
    }

    private void showNotice(GroupNoticeBean.DataBean notice) {
        if (notice == null) return;
        userName.setText(notice.sendusername);
        msgTime.setText(notice.pubtime);
        msgTitle.setText(notice.title);
        msgContent.setMaxLines(100);
        msgContent.setText(notice.content);
        statusOfConfirm.setText(notice.readed + "人已确认，" + notice.unread + "人未确认");
        ScreenUtils.init(this);
        // A notice without images counts as 0 images for both the cell layout and the column
        // count.
        attachmentLayoutParams = ScreenUtils.getGridLayoutParams(contentWidth, notice.imgs == null ? 0 : notice.imgs.size(), this);
        // The adapter is created for the first notice shown and afterwards only given new images,
        // for example when a refresh event shows the notice again.
        if (attachmentAdapter == null) {
            attachmentAdapter = new ImageGridAdapter(this, notice.imgs, attachmentLayoutParams, true);
            gvAttachment.setAdapter(attachmentAdapter);
        } else {
            attachmentAdapter.setNewData(notice.imgs);
        }

        int space = resources.getDimensionPixelSize(R.dimen.m5dp);
        gvAttachment.setHorizontalSpacing(space);
        gvAttachment.setVerticalSpacing(space);
        gvAttachment.setNumColumns(validateColumnCount(notice.imgs != null ? notice.imgs.size() : 0));

        // read 0 means unconfirmed and gives main-colour text on a white pressed background with a
        // confirm label; any other value gives white text on grey with an acknowledged label.
        tvConfirm.setTextColor(notice.read == 0 ? resources.getColor(R.color.main_color) : Color.WHITE);
        tvConfirm.setText(notice.read == 0 ? "点击确认" : "我已知晓");
        tvConfirm.setBackgroundResource(notice.read == 0 ? R.drawable.btn_press_white : R.drawable.background_light_gray3_10);
    }

    private void updateView() {
        String userId = currentUser.getUserId();
        // When opened from a group, canEdit alone decides: editors see the confirmation status and
        // the edit button instead of the confirm button, and everyone else sees only the confirm
        // button.
        if (fromGroup) {
            statusOfConfirm.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            tvConfirm.setVisibility(canEdit ? View.GONE : View.VISIBLE);
            ivEditMore.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        } else {
            // Otherwise admins and owners see the status instead of the confirm button. The edit
            // button is shown to admins and to an owner who sent this notice, so an owner viewing
            // another member's notice gets no edit button, and before a notice is loaded only
            // admins get it.
            statusOfConfirm.setVisibility(isAdmin || isOwner ? View.VISIBLE : View.GONE);
            tvConfirm.setVisibility(isAdmin || isOwner ? View.GONE : View.VISIBLE);
            ivEditMore.setVisibility(isAdmin || (notice != null && notice.senduserid.equals(userId) && isOwner) ? View.VISIBLE : View.GONE);
        }
        headerView.setText(R.id.header_title, "详情")
                .setOnClickListener(R.id.header_left_btn, v -> finish());
    }

    @BindView(R.id.status_of_confirm)
    TextView statusOfConfirm;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.user_profile)
    ImageView userProfile;

    private void loadAvatar(GroupNoticeBean.DataBean notice) {
        // The placeholder resource derived from the sender id serves as placeholder, error image
        // and rounded thumbnail; a null notice uses an empty id and URL.
        int hashCode = ChatIdUtils.getPlaceholderResourceId(ChatIdUtils.getIdIndex(notice == null ? "" : notice.senduserid));
        Glide.with(this)
                .load(CommonUtils.resolveUrl(CommonUtils.resolveUrl(notice == null ? "" : notice.senduserhead)))
                .apply(GlideHelper.getCenterCropOptions(hashCode, hashCode))
                .thumbnail(GlideHelper.loadRoundedImage(this, hashCode, 90.0F))
                .into(userProfile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        // Binding comes before loadNotice, because the intent path fills the views straight away.
        unbinder = ButterKnife.bind(this);
        loadNotice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Leftover sticky refresh events are removed so that a later subscriber does not receive a
        // stale notice when it registers.
        NoticeListRefresh item1 = EventBus.getDefault().getStickyEvent(NoticeListRefresh.class);
        RefreshNoticeItem item2 = EventBus.getDefault().getStickyEvent(RefreshNoticeItem.class);
        if (item1 != null)
            EventBus.getDefault().removeStickyEvent(item1);
        if (item2 != null)
            EventBus.getDefault().removeStickyEvent(item2);
        EventBus.getDefault().unregister(this);
        // Pending delayed finish messages are dropped so that none runs after destruction.
        if (finishHandler != null) {
            finishHandler.removeCallbacksAndMessages(null);
        }
        finishHandler = null;
    }

    /**
     * Sticky, so a RefreshNoticeItem still held by the bus is delivered on registering in onStart.
     * Shows the first notice the event wraps, which must exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RefreshNoticeItem event) {
        showNotice(event.data.data.get(0));
    }

    @OnClick(R.id.iv_edit_more)
    public void onIvEditMoreClicked(View view) {
        if (editMorePopWindow == null) {
            editMorePopWindow = new EditMorePopWindow(getResources().getDimensionPixelSize(R.dimen.m100dp)
                    , ViewGroup.LayoutParams.WRAP_CONTENT, this, fromGroup);
        }
        // Notice and position are set on every tap so the popup acts on the notice now shown; a
        // tap while the popup is showing closes it.
        editMorePopWindow.setExtraData(notice);
        editMorePopWindow.setPosition(noticeIndex);
        editMorePopWindow.setOnRemoveClickListener(this);
        if (!editMorePopWindow.isShowing()) {
            editMorePopWindow.showPop(view);
        } else {
            editMorePopWindow.dismiss();
        }
    }

    @Override
    public void onRemoveNoticeClicked(int position) {
        // A negative position reports a failed removal and keeps the screen open.
        if (position < 0) {
            RxToast.error(this, "删除失败").show();
            return;
        }
        RxToast.success(this, "删除成功").show();
        RemoveEvent removeEvent = new RemoveEvent();
        removeEvent.position = position;
        // Posted sticky so a list screen that registers later still receives the removed position;
        // the activity closes 1000 ms later through finishHandler.
        EventBus.getDefault().postSticky(removeEvent);
        finishHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart repeats on each return to the foreground while registration lasts until
        // onDestroy, so the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public GroupNoticeBean.DataBean getNotice() {
        return notice;
    }

    public void setNotice(GroupNoticeBean.DataBean dataBean) {
        notice = dataBean;
    }

    /**
     * 消息确认回调
     *
     * @param baseResponse 请求结果
     * @param position     通知位置
     */
    @Override
    public void onConfirmed(BaseResponse baseResponse, int position) {
        // A null or unsuccessful response shows a failure toast and leaves the notice unread.
        if (baseResponse == null || !baseResponse.sign) {
            ToastUtils.showToast(this, "确认失败");
            return;
        }
        // Marks the notice read locally and stores its position. When opened from a list, the
        // refresh event wraps only this notice (data.get(0) in onEvent) with its list position.
        if (baseResponse.sign) {
            notice.read = 1;
            notice.position = position;
            tvConfirm.setText("我已知晓");
            tvConfirm.setBackgroundResource(R.drawable.background_light_gray3_10);
            tvConfirm.setTextColor(Color.WHITE);
            if (fromList) {
                RefreshNoticeItem item = new RefreshNoticeItem();
                GroupNoticeBean dataBeans = new GroupNoticeBean();
                item.position = position;
                ArrayList<GroupNoticeBean.DataBean> arr = new ArrayList<>();
                arr.add(notice);
                dataBeans.data = arr;
                item.data = dataBeans;
                // This activity also subscribes to RefreshNoticeItem, so the posted event is
                // delivered back here and showNotice redraws the screen from the updated notice.
                EventBus.getDefault().postSticky(item);
            }
        }
    }

    @Override
    public void onNoticeLoaded(GroupNoticeBean groupNoticeBean) {
        // Ignores missing, unsuccessful or empty responses and shows only the first notice.
        // setNotice runs before updateView because the edit-button rule reads the notice's sender.
        if (groupNoticeBean == null) return;
        if (groupNoticeBean.sign) {
            List<GroupNoticeBean.DataBean> data = groupNoticeBean.data;
            if (data == null || data.isEmpty()) return;
            GroupNoticeBean.DataBean notice = data.get(0);
            setNotice(notice);
            updateView();
            loadAvatar(notice);
            showNotice(notice);
        }
    }

    @OnClick(R.id.status_of_confirm)
    public void onStatusOfConfirmClicked() {
        Intent intent = new Intent(this, StateFeedBackActivity.class);
        intent.putExtra("arguments_one", groupId);
        // Expects the notice to be loaded: its readed and unread counts are passed as a
        // two-element array, together with the group id and fromGroup.
        intent.putExtra("arguments_two", new String[]{getNotice().readed, getNotice().unread});
        intent.putExtra("arguments_three", fromGroup);
        startActivity(intent);
    }

    private NoticeConfirmPresenter confirmPresenter;

    @OnClick(R.id.tv_confirm)
    public void onTvConfirmClicked() {
        // The presenter is built once, but the notice and index are set on each tap so it confirms
        // the notice now shown; the outcome comes back through onConfirmed.
        if (confirmPresenter == null) {
            confirmPresenter = new NoticeConfirmPresenter(this, fromGroup);
            confirmPresenter.setCallback(this);
        }
        confirmPresenter.setNotice(notice);
        confirmPresenter.setPosition(noticeIndex);
        confirmPresenter.confirmNotice();
    }

    @Override
    public void onBackPressed() {
        // Hands the possibly updated notice and its index back to the caller under arguments_one
        // and arguments_two, with RESULT_CANCELED as the code, and finishes without calling super.
        Intent intent = getIntent();
        intent.putExtra("arguments_one", this.notice);
        intent.putExtra("arguments_two", noticeIndex);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
