// Stand-in for the watch's SDK (com.evmero.protocol): result of writing a command to the watch.
package com.evmero.protocol.listener.base;

public interface IBleWriteResponse {

    /** code is Code.REQUEST_SUCCESS (0), or Code.REQUEST_FAILED when no watch is linked. */
    void onResponse(int code);
}
