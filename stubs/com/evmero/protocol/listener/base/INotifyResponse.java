// Stand-in for the watch's SDK (com.evmero.protocol): told once the watch's notifications are open.
package com.evmero.protocol.listener.base;

public interface INotifyResponse {

    /** state is Code.REQUEST_SUCCESS (0) or a failure code. */
    void notifyState(int state);
}
