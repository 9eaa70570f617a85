// Stand-in for the watch's SDK (com.evmero.protocol): answer to a profile sync.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.enums.EOprateStauts;

public interface IPersonInfoDataListener {

    void OnPersoninfoDataChange(EOprateStauts status);
}
