// Stand-in for the watch's SDK (com.evmero.protocol): answer with the functions the watch supports.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.FunctionDeviceSupportData;

public interface IDeviceFuctionDataListener {

    void onFunctionSupportDataChange(FunctionDeviceSupportData functionDeviceSupportData);
}
