// Stand-in for the watch's SDK (com.evmero.protocol): functions the watch supports.
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EFunctionStatus;

public class FunctionDeviceSupportData {

    public void setAlarm2(EFunctionStatus alarm2) {
    }

    /** 1 when the watch computes calories and distance itself, else 0 (the simulated watch: 0). */
    public int getNewCalcSport() {
        return 0;
    }
}
