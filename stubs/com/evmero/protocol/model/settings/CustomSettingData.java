// Stand-in for the watch's SDK (com.evmero.protocol): the watch's display settings.
package com.evmero.protocol.model.settings;

public class CustomSettingData {
}
