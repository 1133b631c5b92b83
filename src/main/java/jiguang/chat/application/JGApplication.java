package jiguang.chat.application;

import android.app.Application;
import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.galtalin.baselib.AppManager;

/**
 * 应用基类：keeps the application context for the helpers that have none of their own
 * (AppConfig, AvatarUtils) and lets AppManager track every activity.
 */
public class JGApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 自定义消息、文件记录的数据库 (jiguang.chat.store)
        FlowManager.init(this);
        registerActivityLifecycleCallbacks(AppManager.getInstance());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(AppManager.getInstance());
    }
}
