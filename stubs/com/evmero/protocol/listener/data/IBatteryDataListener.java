// Stand-in for the watch's SDK (com.evmero.protocol): answer with the watch's battery level.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.BatteryData;

public interface IBatteryDataListener {

    void onDataChange(BatteryData batteryData);
}
