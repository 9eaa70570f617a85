// Stand-in for the watch's SDK (com.evmero.protocol): receives the stored sleep records of a day.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.SleepData;

public interface ISleepDataListener {

    void onSleepDataChange(SleepData sleepData);

    /** date is yyyy-MM-dd, sleepProgress 0..100. */
    void onSleepProgressDetail(String date, int sleepProgress);

    void onReadSleepComplete();

    /** 0..1 */
    void onSleepProgress(float progress);
}
