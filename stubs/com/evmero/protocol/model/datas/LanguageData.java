// Stand-in for the watch's SDK (com.evmero.protocol): the watch's language after a setting.
package com.evmero.protocol.model.datas;

public class LanguageData {
}
