// Stand-in for the watch's SDK (com.evmero.protocol): display language of the watch.
package com.evmero.protocol.model.enums;

public enum ELanguage {
    CHINA, ENGLISH, TURKISH, GERMAN, FRENCH, SPANISH, RUSSIAN, UNKONW
}
