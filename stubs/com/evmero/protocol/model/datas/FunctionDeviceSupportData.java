// Stand-in for the watch's SDK (com.evmero.protocol): functions the watch supports.
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EFunctionStatus;

public class FunctionDeviceSupportData {

    private EFunctionStatus alarm2 = EFunctionStatus.UNSUPPORT;
    private int newCalcSport;

    public EFunctionStatus getAlarm2() {
        return alarm2;
    }

    public void setAlarm2(EFunctionStatus alarm2) {
        this.alarm2 = alarm2;
    }

    /** 1 when the watch computes calories and distance itself, else 0. */
    public int getNewCalcSport() {
        return newCalcSport;
    }

    public void setNewCalcSport(int newCalcSport) {
        this.newCalcSport = newCalcSport;
    }
}
