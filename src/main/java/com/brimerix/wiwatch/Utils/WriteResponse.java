/*
 * Implements IBleWriteResponse with an onResponse that ignores the code it receives.
 */
package com.brimerix.wiwatch.Utils;

import com.evmero.protocol.listener.base.IBleWriteResponse;

public class WriteResponse implements IBleWriteResponse {
    @Override
    public void onResponse(int i) {
    }
}
