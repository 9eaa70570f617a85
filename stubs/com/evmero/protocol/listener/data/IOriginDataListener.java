// Stand-in for the watch's SDK (com.evmero.protocol): receives the stored five-minute and half-hour records of a day.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.OriginHalfHourData;

public interface IOriginDataListener {

    void onOringinFiveMinuteDataChange(OriginData originData);

    void onOringinHalfHourDataChange(OriginHalfHourData originHalfHourData);

    /** day: 0 = today, 1 = yesterday, ...; date is yyyy-MM-dd; packages count from 1. */
    void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage);

    /** 0..1 */
    void onReadOriginProgress(float progress);

    void onReadOriginComplete();
}
