// Stand-in for the watch's SDK (com.evmero.protocol): outcome of a password check.
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EPwdStatus;

public class PwdData {

    private final EPwdStatus mStatus;
    private final String deviceVersion;

    public PwdData(EPwdStatus status, String deviceVersion) {
        this.mStatus = status;
        this.deviceVersion = deviceVersion;
    }

    public EPwdStatus getmStatus() {
        return mStatus;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }
}
