// Stand-in for the watch's SDK (com.evmero.protocol): answer to a connect request.
package com.evmero.protocol.listener.base;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface IConnectResponse {

    /** code is Code.REQUEST_SUCCESS (0) or a failure code; profile is null on failure. */
    void connectState(int code, BleGattProfile profile, boolean isOadModel);
}
