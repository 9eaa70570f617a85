// Stand-in for the watch's SDK (com.evmero.protocol): answer with the watch's message-alert switches.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.FunctionSocailMsgData;

public interface ISocialMsgDataListener {

    void onSocialMsgSupportDataChange(FunctionSocailMsgData socialMsgData);
}
