// Stand-in for the watch's SDK (com.evmero.protocol): told when the link to a MAC comes up or goes down.
package com.evmero.protocol.listener.base;

public interface IABleConnectStatusListener {

    /** status is Constants.STATUS_CONNECTED or Constants.STATUS_DISCONNECTED. */
    void onConnectStatusChanged(String mac, int status);
}
