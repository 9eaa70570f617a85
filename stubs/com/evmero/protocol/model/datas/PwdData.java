// Stand-in for the watch's SDK (com.evmero.protocol): outcome of a password check.
package com.evmero.protocol.model.datas;

public class PwdData {
}
