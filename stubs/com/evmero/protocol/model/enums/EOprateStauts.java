// Stand-in for the watch's SDK (com.evmero.protocol): outcome of a setting sent to the watch.
package com.evmero.protocol.model.enums;

public enum EOprateStauts {
    OPRATE_SUCCESS
}
