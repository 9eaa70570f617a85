// Stand-in for the watch's SDK (com.evmero.protocol): sex in the user's profile.
package com.evmero.protocol.model.enums;

public enum ESex {
    MAN, WOMEN
}
