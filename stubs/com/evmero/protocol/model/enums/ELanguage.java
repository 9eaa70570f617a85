// Stand-in for the watch's SDK (com.evmero.protocol): display language of the watch.
package com.evmero.protocol.model.enums;

public enum ELanguage {
    ENGLISH, TURKISH
}
