// Stand-in for the watch's SDK (com.evmero.protocol): switches the SDK's own logging.
package com.evmero.protocol.util;

import android.util.Log;

public final class VPLogger {

    private static volatile boolean debug = false;

    private VPLogger() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    /** Logs only while debug is on. */
    public static void d(String message) {
        if (debug) {
            Log.d("WatchSdk", message);
        }
    }
}
