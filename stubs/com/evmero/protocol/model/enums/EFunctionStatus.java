// Stand-in for the watch's SDK (com.evmero.protocol): whether the watch has a function and whether it is switched on.
package com.evmero.protocol.model.enums;

public enum EFunctionStatus {
    UNSUPPORT, SUPPORT, SUPPORT_OPEN, SUPPORT_CLOSE, UNKONW
}
