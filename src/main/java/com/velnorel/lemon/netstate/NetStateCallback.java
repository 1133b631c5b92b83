package com.velnorel.lemon.netstate;

/**
 * Observer of the network state (see NetworkStateReceiver). Override what is needed.
 */
public class NetStateCallback {

    public void onNetConnect(NetWorkUtil.NetType type) {
    }

    public void onNetDisconnect() {
    }
}
