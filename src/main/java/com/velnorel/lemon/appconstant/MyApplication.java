/*
 * Sets up the app process: it records itself as a static instance and installs a crash handler
 * that writes the stack trace to external storage and ends the process. onCreate then starts the
 * crash reporting, chat, database and loading-page libraries. It also registers a network-state
 * receiver that drives AppNetStateCallback, which keeps networkConnected and wifiConnected
 * current. unregisterNetworkListeners undoes that registration and runs from onTerminate.
 */
package com.velnorel.lemon.appconstant;

import android.os.Environment;

import cn.jpush.im.android.api.JMessageClient;

import com.velnorel.lemon.R;
import com.velnorel.lemon.netstate.NetStateCallback;
import com.velnorel.lemon.netstate.NetWorkUtil;
import com.velnorel.lemon.netstate.NetworkStateReceiver;
import com.velnorel.lemon.util.DbHelper;
import com.kingja.loadsir.core.LoadSir;
import com.galtalin.baselib.appupdater.instance.DefaultUpdateService;
import com.galtalin.baselib.callback.ErrorCallback;
import com.galtalin.baselib.callback.LoadingCallback;
import com.galtalin.baselib.loadingretrymanager.LoadingRetryManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.vondear.rxtool.RxTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jiguang.chat.application.JGApplication;
import jiguang.chat.event.MessageEventReceiver;

/**
 * 继承自JGApplication,配置JMessageSDK
 */

public class MyApplication extends JGApplication {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public void unregisterNetworkListeners() {
        NetworkStateReceiver.removeObserver(netStateListener);
        NetworkStateReceiver.unregisterNetworkStateReceiver(instance);
    }

    /**
     * Both flags start false and change only through AppNetStateCallback.
     */
    public boolean networkConnected;
    public AppNetStateCallback netStateListener = new AppNetStateCallback();


    public boolean wifiConnected = false;
    /**
     * Prints the trace to standard error and appends it to crash/lemon-crash@<time>.log under
     * external storage, with the time formatted as yyyyMMddHHmmssSSS. It then kills the process
     * even when writing the file failed with an IOException.
     */
    private Thread.UncaughtExceptionHandler crashHandler = (t, e) -> {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        System.err.println(stacktrace);
        FileOutputStream fos;
        PrintStream ps;
        try {
            String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar.getInstance().getTime());
            File savePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "crash" + "/");
            // If the folder cannot be created, the stream below throws, the catch prints it, and
            // the process is still killed.
            savePath.mkdirs();
            File saveFile = new File(savePath, "lemon-crash@" + time + ".log");
            fos = new FileOutputStream(saveFile, true);
            ps = new PrintStream(fos);
            e.printStackTrace(ps);
            ps.flush();
            ps.close();
            fos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Installed before the libraries below start, so crashes during their setup are also
        // written out.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        Beta.autoCheckUpgrade = false;
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
        // Paired with unregisterNetworkListeners, which removes the observer and then the
        // receiver.
        NetworkStateReceiver.registerNetworkStateReceiver(instance);
        NetworkStateReceiver.registerObserver(netStateListener);
        DefaultUpdateService.setDebugMode(false);

        JMessageClient.setDebugMode(true);
        JMessageClient.init(this, true);
        // 注册MessageReceiver 用来接收在线消息等事件
        JMessageClient.registerEventReceiver(new MessageEventReceiver(this));
        DbHelper.init(getApplicationContext());
        RxTool.init(this);
        LoadingRetryManager.retryViewId = R.layout.no_network_layout;
        LoadingRetryManager.loadingViewId = R.layout.loading_layout;
        LoadingRetryManager.emptyViewId = 0;
        // LoadingCallback is the page shown by default, and ErrorCallback is registered alongside
        // it.
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback()) //添加各种状态页
                .addCallback(new LoadingCallback())
                .setDefaultCallback(LoadingCallback.class) //设置默认状态页
                .commit();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterNetworkListeners();
    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.registerOnProvideAssistDataListener(callback);
    }

    /**
     * A disconnect clears networkConnected but leaves wifiConnected as it was. A connect sets
     * networkConnected, and sets wifiConnected only for WIFI, clearing it for any other type.
     */
    public class AppNetStateCallback extends NetStateCallback {

        @Override
        public void onNetDisconnect() {
            super.onNetDisconnect();
            networkConnected = false;
        }

        @Override
        public void onNetConnect(NetWorkUtil.NetType type) {
            super.onNetConnect(type);
            networkConnected = true;
            switch (type) {
                case WIFI:
                    wifiConnected = true;
                    break;
                default:
                    wifiConnected = false;
                    break;
            }
        }
    }
}
