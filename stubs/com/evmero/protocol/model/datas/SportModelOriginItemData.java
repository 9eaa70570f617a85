// Stand-in for the watch's SDK (com.evmero.protocol): one minute inside a sport session (the app never reads one).
package com.evmero.protocol.model.datas;

public class SportModelOriginItemData {
}
