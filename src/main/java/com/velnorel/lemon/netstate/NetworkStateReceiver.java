/*
 * Keeps one app-wide connectivity receiver and a static list of observers.
 * registerNetworkStateReceiver creates and registers the receiver once on the application context;
 * each broadcast then becomes onNetConnect with the current type, or onNetDisconnect, for every
 * observer. Observers are added and removed independently of the receiver, under the class lock.
 */
package com.velnorel.lemon.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to connectivity changes for the whole app and tells the registered observers whether
 * the network is there and of which type. Registering also delivers the current state.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Guarded by the class lock; registerObserver keeps out null and duplicates.
     */
    private static final List<NetStateCallback> observers = new ArrayList<>();
    private static NetworkStateReceiver receiver;

    public static synchronized void registerNetworkStateReceiver(Context context) {
        // A second registration is ignored, so broadcasts are not delivered twice.
        if (receiver != null) {
            return;
        }
        receiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The application context lets the registration outlive the calling activity or fragment.
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only the system sends this broadcast.
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    public static synchronized void unregisterNetworkStateReceiver(Context context) {
        if (receiver == null) {
            return;
        }
        // Unregistering a receiver the system no longer holds throws IllegalArgumentException; it
        // is printed and the static reference is still cleared, so a later register works.
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        receiver = null;
    }

    public static synchronized void registerObserver(NetStateCallback observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static synchronized void removeObserver(NetStateCallback observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = NetWorkUtil.isNetworkAvailable(context);
        NetWorkUtil.NetType type = NetWorkUtil.getNetType(context);
        List<NetStateCallback> current;
        synchronized (NetworkStateReceiver.class) {
            // Observers are copied under the lock so callbacks can add or remove observers without
            // disturbing the loop.
            current = new ArrayList<>(observers);
        }
        for (NetStateCallback observer : current) {
            if (connected) {
                observer.onNetConnect(type);
            } else {
                observer.onNetDisconnect();
            }
        }
    }
}
