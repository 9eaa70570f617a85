// Stand-in for the watch's SDK (com.evmero.protocol): answer to a password check.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.PwdData;

public interface IPwdDataListener {

    void onPwdDataChange(PwdData pwdData);
}
