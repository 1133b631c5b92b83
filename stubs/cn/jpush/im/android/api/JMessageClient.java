// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: an in-process IM. Users, groups and each user's own conversations live in memory
// for one run of the app (init starts afresh, with no one logged in); the backend stand-in tells it
// the accounts (with their nicknames) and groups that the backend holds. Sign-in is a plain
// stand-in that accepts the user named (creating it when new). A message sent reaches each receiver's
// conversation as a copy; the logged-in receiver gets a MessageEvent at once. Events reach the
// registered receivers through their public onEvent (at once) or onEventMainThread (on the main
// thread) methods, by reflection; callbacks run on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final String TAG = "JMessageClient";
    private static final int SUCCESS = 0;
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_INVALID_USER_NAME = 2;
    private static final int ERROR_NOT_LOGGED_IN = 3;
    private static final int ERROR_NOT_FOUND = 4;
    /** Group ids start here after each init. */
    private static final long FIRST_GROUP_ID = 10001;

    /** Stand-in plumbing: guards all the IM's state, the model classes' too. */
    public static final Object LOCK = new Object();
    private static final Map<String, UserInfo> USERS = new HashMap<>();
    private static final Map<Long, GroupInfo> GROUPS = new HashMap<>();
    /** Each user's conversations, by user name. */
    private static final Map<String, List<Conversation>> CONVERSATIONS = new HashMap<>();
    private static final List<Object> RECEIVERS = new ArrayList<>();
    private static Context appContext;
    private static UserInfo myInfo;
    /** The type and target of the logged-in user's conversation on screen (see enterSingleConversation), or null. */
    private static String entered;
    private static long nextGroupId = FIRST_GROUP_ID;
    private static boolean debugMode;

    public static void init(Context context) {
        init(context, false);
    }

    public static void init(Context context, boolean msgRoaming) {
        synchronized (LOCK) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            myInfo = null;
            entered = null;
            RECEIVERS.clear();
            USERS.clear();
            GROUPS.clear();
            CONVERSATIONS.clear();
            nextGroupId = FIRST_GROUP_ID;
        }
        log("init, msgRoaming=" + msgRoaming);
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /** Registers a receiver once; registering it again changes nothing. */
    public static void registerEventReceiver(Object receiver) {
        synchronized (LOCK) {
            for (Object r : RECEIVERS) {
                if (r == receiver) {
                    return;
                }
            }
            RECEIVERS.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        synchronized (LOCK) {
            for (int i = RECEIVERS.size() - 1; i >= 0; i--) {
                if (RECEIVERS.get(i) == receiver) {
                    RECEIVERS.remove(i);
                }
            }
        }
    }

    public static void login(String userName, String password, BasicCallback callback) {
        int code;
        String message;
        synchronized (LOCK) {
            if (appContext == null) {
                code = ERROR_NOT_INITIALIZED;
                message = "JMessageClient.init has not been called";
            } else if (TextUtils.isEmpty(userName)) {
                code = ERROR_INVALID_USER_NAME;
                message = "invalid user name";
            } else {
                myInfo = user(userName);
                entered = null;
                code = SUCCESS;
                message = "Success";
            }
        }
        log("login " + userName + ": " + message);
        reply(callback, code, message);
    }

    public static void logout() {
        synchronized (LOCK) {
            myInfo = null;
            entered = null;
        }
        log("logout");
    }

    /** The logged-in user, or null. */
    public static UserInfo getMyInfo() {
        synchronized (LOCK) {
            return myInfo;
        }
    }

    /** The logged-in user's conversations, newest (last message) first; empty when nobody is logged in. */
    public static List<Conversation> getConversationList() {
        synchronized (LOCK) {
            return myInfo == null ? new ArrayList<Conversation>() : conversations(myInfo.getUserName());
        }
    }

    /** The logged-in user's conversation with the user, or null. One app is served: the key is not matched. */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return mine(ConversationType.single, userName, appKey, false);
    }

    public static Conversation getSingleConversation(String userName) {
        return getSingleConversation(userName, null);
    }

    /** The logged-in user's conversation with the group, or null. */
    public static Conversation getGroupConversation(long groupId) {
        return mine(ConversationType.group, String.valueOf(groupId), null, false);
    }

    /** Marks the conversation as on screen: messages reaching it raise no unread count. */
    public static void enterSingleConversation(String userName, String appKey) {
        enter(ConversationType.single + "/" + userName);
    }

    public static void enterSingleConversation(String userName) {
        enterSingleConversation(userName, null);
    }

    public static void enterGroupConversation(long groupId) {
        enter(ConversationType.group + "/" + groupId);
    }

    public static void exitConversation() {
        enter(null);
    }

    /** Gives a user whom the backend registered, who logged in or was named in a conversation or group. */
    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        UserInfo user;
        synchronized (LOCK) {
            user = USERS.get(userName);
        }
        post(() -> callback.gotResult(user == null ? ERROR_NOT_FOUND : SUCCESS, user == null ? "user not exist" : "Success", user));
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        GroupInfo group = group(groupId);
        post(() -> callback.gotResult(group == null ? ERROR_NOT_FOUND : SUCCESS, group == null ? "group not exist" : "Success", group));
    }

    /** Makes a group owned by the logged-in user (the description is not kept). */
    public static void createGroup(String groupName, String groupDesc, CreateGroupCallback callback) {
        long groupId = 0;
        synchronized (LOCK) {
            if (myInfo != null) {
                groupId = nextGroupId++;
                GROUPS.put(groupId, new GroupInfo(groupId, groupName, myInfo));
            }
        }
        long id = groupId;
        post(() -> callback.gotResult(id == 0 ? ERROR_NOT_LOGGED_IN : SUCCESS, id == 0 ? "not logged in" : "Success", id));
    }

    /** Adds the users to the group; those already in stay as they are. */
    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        GroupInfo group = group(groupId);
        for (int i = 0; group != null && i < userNames.size(); i++) {
            group.addMember(user(userNames.get(i)));
        }
        reply(callback, group == null ? ERROR_NOT_FOUND : SUCCESS, group == null ? "group not exist" : "Success");
    }

    /**
     * Sends a message made in a conversation: marks it sent and adds a received copy to each
     * receiver's conversation (the peer's with the sender, or every other member's with the group).
     */
    public static void sendMessage(Message message) {
        List<Message> mine = new ArrayList<>();
        BasicCallback callback;
        boolean sent;
        synchronized (LOCK) {
            Object target = message.getTargetInfo();
            List<String> receivers = new ArrayList<>();
            String targetId = message.getFromID();
            if (target instanceof UserInfo) {
                receivers.add(((UserInfo) target).getUserName());
            } else if (target instanceof GroupInfo) {
                targetId = String.valueOf(((GroupInfo) target).getGroupID());
                for (GroupMemberInfo member : ((GroupInfo) target).getGroupMemberInfos()) {
                    receivers.add(member.getUserInfo().getUserName());
                }
                receivers.remove(message.getFromID());
            }
            sent = target != null;
            callback = message.markSent(sent);
            for (String receiver : receivers) {
                boolean isMe = myInfo != null && receiver.equals(myInfo.getUserName());
                Message copy = conversation(receiver, message.getTargetType(), targetId, null, true)
                        .receive(message, !(isMe && (message.getTargetType() + "/" + targetId).equals(entered)));
                if (isMe) {
                    mine.add(copy);
                }
            }
        }
        log("sendMessage " + message.getId() + ": " + message.getStatus());
        for (Message copy : mine) {
            deliver(new MessageEvent(copy));
        }
        reply(callback, sent ? SUCCESS : ERROR_NOT_FOUND, sent ? "Success" : "message is in no conversation");
    }

    /** The ids of the groups the logged-in user is a member of, oldest first. */
    public static void getGroupIDList(cn.jpush.im.android.api.callback.GetGroupIDListCallback callback) {
        List<Long> ids = new ArrayList<>();
        String me;
        synchronized (LOCK) {
            me = myInfo == null ? null : myInfo.getUserName();
            for (GroupInfo group : me == null ? new ArrayList<GroupInfo>() : GROUPS.values()) {
                for (GroupMemberInfo member : group.getGroupMemberInfos()) {
                    if (member.getUserInfo().getUserName().equals(me)) ids.add(group.getGroupID());
                }
            }
        }
        Collections.sort(ids);
        post(() -> callback.gotResult(me == null ? ERROR_NOT_LOGGED_IN : SUCCESS, me == null ? "not logged in" : "Success", ids));
    }

    /**
     * Stand-in plumbing (the IM server's side, as the backend stand-in uses it): a new group owned
     * by the user named, with the members named; its id, minId at least (ids the server already
     * holds stay clear), and minId itself while no group has it or a higher one.
     */
    public static long newGroup(String ownerName, String groupName, List<String> memberNames, long minId) {
        synchronized (LOCK) {
            nextGroupId = Math.max(nextGroupId, minId);
            long groupId = nextGroupId++;
            GroupInfo group = new GroupInfo(groupId, groupName, user(ownerName));
            for (String name : memberNames) {
                group.addMember(user(name));
            }
            GROUPS.put(groupId, group);
            return groupId;
        }
    }

    /** Stand-in plumbing: the known user with the name, made when new. */
    public static UserInfo user(String userName) {
        synchronized (LOCK) {
            if (!USERS.containsKey(userName)) {
                USERS.put(userName, new UserInfo(userName));
            }
            return USERS.get(userName);
        }
    }

    /** Stand-in plumbing: the group with the id, or null. */
    public static GroupInfo group(long groupId) {
        synchronized (LOCK) {
            return GROUPS.get(groupId);
        }
    }

    /** Stand-in plumbing: the owner's conversation with the target, made when missing if create. */
    public static Conversation conversation(String owner, ConversationType type, String targetId, String appKey, boolean create) {
        synchronized (LOCK) {
            if (!CONVERSATIONS.containsKey(owner)) {
                CONVERSATIONS.put(owner, new ArrayList<Conversation>());
            }
            for (Conversation conversation : CONVERSATIONS.get(owner)) {
                if (conversation.getType() == type && conversation.getTargetId().equals(targetId)) {
                    return conversation;
                }
            }
            Conversation conversation = create ? new Conversation(owner, type, targetId, appKey) : null;
            if (create) {
                CONVERSATIONS.get(owner).add(conversation);
            }
            return conversation;
        }
    }

    /** Stand-in plumbing: the owner's conversations, newest (last message) first. */
    public static List<Conversation> conversations(String owner) {
        List<Conversation> list = new ArrayList<>();
        synchronized (LOCK) {
            if (CONVERSATIONS.containsKey(owner)) {
                list.addAll(CONVERSATIONS.get(owner));
            }
            Collections.reverse(list); // among ties with no message, the conversation made last first
            Collections.sort(list, (a, b) -> a.getLastMsgDate() != b.getLastMsgDate()
                    ? Long.compare(b.getLastMsgDate(), a.getLastMsgDate()) : Integer.compare(latestId(b), latestId(a)));
        }
        return list;
    }

    /** The logged-in user's conversation (see conversation), or null when nobody is logged in. */
    private static Conversation mine(ConversationType type, String targetId, String appKey, boolean create) {
        synchronized (LOCK) {
            return myInfo == null || targetId == null ? null : conversation(myInfo.getUserName(), type, targetId, appKey, create);
        }
    }

    private static int latestId(Conversation conversation) {
        Message latest = conversation.getLatestMessage();
        return latest == null ? 0 : latest.getId();
    }

    private static void enter(String typeAndTarget) {
        synchronized (LOCK) {
            entered = typeAndTarget;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Stand-in plumbing: runs the callback on the main thread. */
    public static void reply(final BasicCallback callback, final int code, final String message) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, message);
                }
            });
        }
    }

    /** Hands an event to every registered receiver's onEvent / onEventMainThread for its type. */
    static void deliver(final Object event) {
        List<Object> receivers;
        synchronized (LOCK) {
            receivers = new ArrayList<>(RECEIVERS);
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final Object receiver : receivers) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                if (method.getName().equals("onEvent")) {
                    invoke(receiver, method, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(receiver, method, event);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Object receiver, Method method, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
