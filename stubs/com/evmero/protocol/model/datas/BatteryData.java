// Stand-in for the watch's SDK (com.evmero.protocol): battery level in steps of 25 % (0..4).
package com.evmero.protocol.model.datas;

public class BatteryData {

    private final int batteryLevel;

    public BatteryData(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
