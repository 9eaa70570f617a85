// Stand-in for the watch's SDK (com.evmero.protocol): answer with today's step count.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.SportData;

public interface ISportDataListener {

    void onSportDataChange(SportData sportData);
}
