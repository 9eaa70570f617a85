// Stand-in for the watch's SDK (com.evmero.protocol): receives the stored sport sessions.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;

import java.util.List;

public interface ISportModelOriginListener {

    /** 0..1 */
    void onReadOriginProgress(float progress);

    /** date is the session's start day (yyyy-MM-dd), day is left 0; sessions count from 1. */
    void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage);

    void onReadOriginComplete();

    void onHeadChangeListListener(SportModelOriginHeadData headData);

    void onItemChangeListListener(List<SportModelOriginItemData> items);
}
