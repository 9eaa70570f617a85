// Stand-in for the watch's SDK (com.evmero.protocol): answer to a language setting.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.LanguageData;

public interface ILanguageDataListener {

    void onLanguageDataChange(LanguageData languageData);
}
