// Stand-in for the watch's SDK (com.evmero.protocol): whether a function of the watch is switched on.
package com.evmero.protocol.model.enums;

public enum EFunctionStatus {
    SUPPORT_OPEN, SUPPORT_CLOSE
}
