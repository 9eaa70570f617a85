// Stand-in for the watch's SDK (com.evmero.protocol): answer with the watch's custom settings.
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.settings.CustomSettingData;

public interface ICustomSettingDataListener {

    void OnSettingDataChange(CustomSettingData customSettingData);
}
