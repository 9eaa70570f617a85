// Stand-in for the watch's SDK (com.evmero.protocol): outcome of a password check.
package com.evmero.protocol.model.enums;

public enum EPwdStatus {
    CHECK_SUCCESS, CHECK_FAIL
}
