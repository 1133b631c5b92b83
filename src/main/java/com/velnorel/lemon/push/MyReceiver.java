/*
 * Receives JPush broadcasts and logs each one. onReceive dispatches on the action, and only
 * MESSAGE_RECEIVED goes on to handleMessage. There the JSON extra becomes a PushExtraBean, which
 * drives three steps: a custom notification whose click target comes from buildTargetIntent, the
 * launcher badge, and the unread counters in SpHelper along with EventBus events chosen by message
 * type. Message types 0 to 3 select the behaviour; any other type gets neither a click target nor
 * an unread category. The context field is reset at the start of each onReceive and is read by the
 * badge update.
 */
package com.velnorel.lemon.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.AppDetailActivity;
import com.velnorel.lemon.activity.NoticeDetailsActivity;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.NoticeListRefresh;
import com.velnorel.lemon.bean.PushExtraBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.chat.activity.NewFriendsActivity;
import com.velnorel.lemon.util.AppLogger;
import com.velnorel.lemon.util.NotificationBuilder;
import com.velnorel.lemon.util.SpHelper;
import com.galtalin.baselib.image.GsonUtils;
import com.galtalin.baselib.image.JsonValidator;

import java.util.Iterator;

import jiguang.chat.entity.DynamicNotice;
import jiguang.chat.model.MessageEvents;
import jiguang.chat.model.MsgNumEvent;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Holds the context of the latest onReceive call. handleBadgeAndEvents reads this field
     * instead of taking a parameter, so it is only valid once onReceive has started.
     */
    private Context context;


    //得到该推送的未读类型
    private int getUnreadCategory(PushExtraBean pushExtraBean) {
        if (pushExtraBean == null) {
            return 0;
        }
        switch (pushExtraBean.getMsgType()) {
            case 0:  //事务消息未读
                return 2;
            case 1: //好友申请未读
                return 1;
            default:
                return 0; //没有类型
        }
    }

    //构建推送消息要打开或者进入的目标页面
    private Intent buildTargetIntent(Context context, PushExtraBean pushExtraBean) {
        if (pushExtraBean == null) {
            return null;
        }
        switch (pushExtraBean.getMsgType()) {
            case 0: //网页消息
                Intent webIntent = new Intent(context, AppDetailActivity.class);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                webIntent.putExtra("web_base_url", pushExtraBean.getBaseUrl());
                webIntent.putExtra("web_title", pushExtraBean.getClientName());
                webIntent.putExtra("client_msg_id", pushExtraBean.getClientMsgId());
                return webIntent;
            case 1: //新的好友申请
                Intent noticeIntent = new Intent(context, NewFriendsActivity.class);
                noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return noticeIntent;
            // Types 2 and 3 open the same screen. arguments_seven records whether the type is 3.
            // arguments_eight carries the result of UserInfoBean.currentUserIsImGroupAdminstrator
            // for the push's getjGroupId value.
            case 2:
            case 3: //公告详情
                Intent intent = new Intent(context, NoticeDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("arguments_one", true);
                intent.putExtra("arguments_two", pushExtraBean.getClientMsgId());
                intent.putExtra("arguments_three", pushExtraBean.getClassGroupId());
                intent.putExtra("arguments_seven", pushExtraBean.getMsgType() == 3);
                intent.putExtra("arguments_eight", UserInfoBean.currentUserIsImGroupAdminstrator(pushExtraBean.getjGroupId(), context));
                return intent;
            default:
                return null;
        }
    }


    //拼接所有的 intent extra 数据
    private static String dumpExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();

        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    AppLogger.warn("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    AppLogger.error("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }

        return sb.toString();
    }

    //截去最后一个冒号及之后的部分
    private String stripSuffixAfterColon(String content) {
        String subContent = null;
        if (!TextUtils.isEmpty(content)) {
            subContent = content.contains(":") ? content.substring(0, content.lastIndexOf(":")) : null;
        }
        return subContent;
    }


    /**
     * 处理推送消息
     */
    private void handleMessage(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.TITLE");       //推送标题
        String message = bundle.getString("cn.jpush.android.MESSAGE");   //推送消息
        String extra = bundle.getString("cn.jpush.android.EXTRA");    //extra 键值对
        // Messages whose extra is missing or not valid JSON are dropped here, before any
        // notification, badge or counter change.
        if (TextUtils.isEmpty(extra) || !JsonValidator.isJson(extra)) {
            return;
        }
        PushExtraBean pushExtraBean = GsonUtils.fromJson(extra, PushExtraBean.class);
        // The notification is shown before the badge and counters are updated. Title and message
        // are used exactly as delivered.
        showNotification(context, title, message, pushExtraBean);
        handleBadgeAndEvents(pushExtraBean, message);
    }

    //处理 badge 和 发送消息
    private void handleBadgeAndEvents(PushExtraBean pushExtraBean, String message) {
        if (pushExtraBean == null) {
            return;
        }
        //处理 badge
        int affairUnreadNum = SpHelper.getInstance().getSingleChatUnreadCount(); //未读消息数
        int previousNum = SpHelper.getInstance().getPutNotAddedNum(); //新的好友申请
        // The badge total is the stored affair unread count plus the stored friend-request count
        // plus one for this push. For example, counts 3 and 2 set the badge to 6. The badge rises
        // for every type, but below only types 0, 1 and 2 raise a stored counter.
        int currentNum = affairUnreadNum + previousNum + 1;
        ShortcutBadger.applyCount(this.context, currentNum); //设置 Badge
        //处理消息
        int category = getUnreadCategory(pushExtraBean);
        if (category != 0) {
            MsgNumEvent msgNumEvent = new MsgNumEvent();
            msgNumEvent.setType(category);
            // Sticky posting keeps the latest event for subscribers that register later, so a
            // screen opened after the push still receives the unread change.
            EventBus.getDefault().postSticky(msgNumEvent);
        }
        //更新列表
        if (pushExtraBean.getMsgType() == 0) {
            EventBus.getDefault().postSticky(new MessageEvents.AffairPageFresh());
            SpHelper.getInstance().setSingleChatUnreadCount(affairUnreadNum + 1);  //未读数加1
        } else if (pushExtraBean.getMsgType() == 1) { //只有好友申请
            SpHelper.getInstance().setPutNotAddedNum(previousNum + 1);
        } else if (pushExtraBean.getMsgType() == 2) { //公告 + 1
            // Notices share the affair unread counter, so a type 2 push raises the same stored
            // count as type 0. Its MsgNumEvent uses type 0 because getUnreadCategory returns 0 for
            // this type, so nothing was posted above.
            SpHelper.getInstance().setSingleChatUnreadCount(affairUnreadNum + 1);
            EventBus.getDefault().postSticky(new NoticeListRefresh());
            EventBus.getDefault().postSticky(new MessageEvents.NoticeFresh());
            MsgNumEvent msgNumEvent = new MsgNumEvent();
            msgNumEvent.setType(0);
            EventBus.getDefault().postSticky(msgNumEvent);
        } else if (pushExtraBean.getMsgType() == 3) { //管理中心公告
            if (pushExtraBean.getMsgType() == 3) {
                String groupInfo = pushExtraBean.getClassGroupId();
                // This notice is posted non-sticky, so only subscribers registered at that moment
                // receive it. A missing class group id becomes an empty string for the notice,
                // while the attached DataBean keeps the raw id.
                DynamicNotice dynamicNotice = new DynamicNotice(TextUtils.isEmpty(groupInfo) ? "" : groupInfo, message);
                // DataBean is an inner class, so it needs an enclosing GroupNoticeBean instance to
                // be created.
                GroupNoticeBean.DataBean dataBean = new GroupNoticeBean().new DataBean();
                dataBean.id = pushExtraBean.getClientMsgId();
                dataBean.workgroupid = pushExtraBean.getClassGroupId();
                dynamicNotice.noticeInthreeDays = dataBean;
                EventBus.getDefault().post(dynamicNotice);
            }
        }
    }

    //显示通知栏
    private void showNotification(Context context, String title, String message, PushExtraBean pushExtraBean) {
        if (pushExtraBean == null) {
            return;
        }
        Intent intent = buildTargetIntent(context, pushExtraBean); //点击时的意图
        // Casting the millisecond time to int keeps its low 32 bits, so the id may be negative.
        // Two pushes in the same millisecond get the same id.
        int notifyId = (int) System.currentTimeMillis();
        // The notification id is also the request code, so each push keeps its own PendingIntent
        // extras.
        int requestCode = notifyId;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. FLAG_IMMUTABLE
        // stops holders of the PendingIntent from changing its intent. A null intent leaves
        // pendingIntent null.
        PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(context);
        // The app name, not the push title, is passed as the heading here, just as in the custom
        // view.
        builder.setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setContentView(buildNotificationView(context, title, message, pushExtraBean))
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setDefaults(0).show(notifyId, context.getString(R.string.app_name), message, R.drawable.jpush_notification_icon);
    }

    //根据推送的消息 自定义 Notification
    public RemoteViews buildNotificationView(Context context, String title, String message, PushExtraBean pushExtraBean) {
        // Builds the custom layout. The heading is the app name, and the description is the
        // message parsed from HTML and applied through the view's setText method so its styled
        // spans are kept. The time is the push's createTime cut at its last colon.
        RemoteViews createSubRemote = new RemoteViews(context.getPackageName(), R.layout.notification_push_message); //自定义布局
        createSubRemote.setTextViewText(R.id.tv_title, context.getString(R.string.app_name));
        Spanned htmlMessage = Html.fromHtml(message); //支持一些 html 标签
        createSubRemote.setCharSequence(R.id.tv_desc, "setText", htmlMessage);
        String time = pushExtraBean.getCreateTime(); //创建的时间
        createSubRemote.setTextViewText(R.id.tv_time, stripSuffixAfterColon(time));
        return createSubRemote;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first because handleBadgeAndEvents reads this field for the badge.
        this.context = context;
        // Any exception thrown while handling, for example from a null extras bundle in
        // dumpExtras, is caught and dropped by the catch below.
        try {
            Bundle bundle = intent.getExtras();
            AppLogger.debug("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));

            // Only MESSAGE_RECEIVED does work beyond logging; the registration, notification,
            // open, rich-push and connection actions are only logged.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                AppLogger.debug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                AppLogger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                AppLogger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                AppLogger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                AppLogger.debug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                AppLogger.debug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection state is read from the intent itself and defaults to false when
                // absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                AppLogger.log("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                AppLogger.debug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            //忽略处理中的异常
        }

    }


}
