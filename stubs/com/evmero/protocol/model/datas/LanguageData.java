// Stand-in for the watch's SDK (com.evmero.protocol): the watch's language after a setting.
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;

public class LanguageData {

    private final ELanguage language;
    private final EOprateStauts stauts;

    public LanguageData(ELanguage language, EOprateStauts stauts) {
        this.language = language;
        this.stauts = stauts;
    }

    public ELanguage getLanguage() {
        return language;
    }

    public EOprateStauts getStauts() {
        return stauts;
    }
}
