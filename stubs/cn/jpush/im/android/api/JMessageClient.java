// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: an in-process IM. Users live in memory; sign-in is a plain stand-in that accepts
// the user named (creating it when new) and lasts for one run of the app (init starts with no
// one logged in). Events reach the registered receivers through their public onEvent (at once)
// or onEventMainThread (on the main thread) methods, by reflection; callbacks run on the main
// thread.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final String TAG = "JMessageClient";
    private static final int SUCCESS = 0;
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_INVALID_USER_NAME = 2;

    private static final Object LOCK = new Object();
    private static final Map<String, UserInfo> USERS = new HashMap<>();
    private static final List<Object> RECEIVERS = new ArrayList<>();
    private static Context appContext;
    private static UserInfo myInfo;
    private static boolean debugMode;

    public static void init(Context context) {
        init(context, false);
    }

    public static void init(Context context, boolean msgRoaming) {
        synchronized (LOCK) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            myInfo = null;
            RECEIVERS.clear();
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
                UserInfo user = USERS.get(userName);
                if (user == null) {
                    user = new UserInfo(userName);
                    USERS.put(userName, user);
                }
                myInfo = user;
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
        }
        log("logout");
    }

    /** The logged-in user, or null. */
    public static UserInfo getMyInfo() {
        synchronized (LOCK) {
            return myInfo;
        }
    }

    static void reply(final BasicCallback callback, final int code, final String message) {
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
