/*
 * Lists nearby Bluetooth LE watches and pairs with the one the user taps. onCreate builds the
 * list, asks for Bluetooth if it is off, registers a state listener and starts a scan through
 * VPOperateManager. Devices whose name matches one of four accepted names are added once per
 * address to two parallel lists that back the DeviceAdapter. Tapping a row connects to that
 * address. When notifications come up, the MAC and name are saved to the "x1Data" preferences, and
 * the watch gets a password check, message-alert and language settings and, if stored, the user
 * profile. The screen then opens MainActivity and finishes, while two progress dialogs follow the
 * scan and the connection and are dismissed from the library callbacks.
 */
package com.brimerix.wiwatch.Device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.logger.Logger;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IABluetoothStateListener;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.ILanguageDataListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.LanguageData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.brimerix.wiwatch.Background.BluetoothModules.Connection;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.Device.Adapter.DeviceAdapter;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Utils.WriteResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The static mInstance is set in onCreate and is the context for both progress dialogs, so it must
 * be assigned before scanDevice runs.
 */
public class DeviceScanActivity extends AppCompatActivity {

    /**
     * One response object is shared by every write to the watch in connectDevice: password check,
     * social alerts, language and profile.
     */
    private WriteResponse writeResponse = new WriteResponse();
    private BluetoothManager mBManager;
    private BluetoothAdapter mBAdapter;
    private BluetoothLeScanner mBScanner;

    /**
     * Written in onCreate and cleared in onDestroy only when it still points at the closing
     * screen, so a newer instance is never cleared by an older one.
     */
    private static DeviceScanActivity mInstance;
    private static final Object lock = new Object();
    /**
     * Reads mInstance under the same lock that onDestroy uses to clear it, so a caller never sees
     * it half cleared.
     */
    public static DeviceScanActivity getInstance() {
        synchronized(lock) {
            if (mInstance == null) {
                mInstance = new DeviceScanActivity();

            }
            return mInstance;
        }
    }

    public static final String TAG = "X1_ENTRY_ACTIVITY";
    private ViewHolder mViewHolder;
    private KProgressHUD hud;
    private KProgressHUD hudConnect;
    /**
     * Tags the enable-Bluetooth request so that onActivityResult reacts only to that result.
     */
    private final int REQUEST_CODE = 1;

    /**
     * mListData and mListAddress grow together, one entry each per accepted device and in the same
     * order. The address list serves only the duplicate check, while the data list backs the
     * adapter and is indexed by the tapped row position.
     */
    List<SearchResult> mListData = new ArrayList<>();
    List<String> mListAddress = new ArrayList<>();
    DeviceAdapter deviceAdapter;

    /**
     * Caches the refresh button and the list view looked up once in initializeViewHolder.
     */
    private class ViewHolder {
        Button refresh;
        ListView lView;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_scan);
        // Must be set before scanDevice below, because the scan dialog is created with mInstance
        // as its context.
        this.mInstance = this;

        // The adapter made here must exist before the scan starts, since each found device calls
        // notifyDataSetChanged on it.
        initializeViewHolder();     //init list view and refresh button
        initializeViewListeners();  //add on click, on item click functionality

        initBLE();  //gets the BLE adapter and asks to enable Bluetooth if it is off
        registerBluetoothStateListener();
        // The scan starts at once; if Bluetooth is still off here only a toast shows, and the list
        // fills after the user presses refresh.
        scanDevice();
    }

    private void initializeViewHolder() {
        mViewHolder = new ViewHolder();
        mViewHolder.refresh = findViewById(R.id.btn_activity_scan_scan);
        mViewHolder.lView = findViewById(R.id.lv_activity_scan_device);

        // The adapter holds the same mListData list object, so appending to that list and calling
        // notifyDataSetChanged is how new rows appear.
        deviceAdapter = new DeviceAdapter(this, mListData);
        mViewHolder.lView.setAdapter(deviceAdapter);
    }

    private void initBLE() {
        mBManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (mBManager != null) {
            mBAdapter = mBManager.getAdapter();
        }

        // getBluetoothLeScanner exists only from API 21, hence the version check before calling
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBScanner = mBAdapter.getBluetoothLeScanner();
        }

        checkBLE();
    }

    /**
     * Returns true when Bluetooth is on; otherwise it launches the system enable prompt and
     * returns false, and the user's answer arrives in onActivityResult.
     */
    private boolean checkBLE() {
        if (!BluetoothUtils.isBluetoothEnabled()) {
            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(i, REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If Bluetooth is still off after the prompt, checkBLE opens it again, so a refusal brings
        // the prompt back. Turning Bluetooth on does not rescan here; the list fills only after
        // refresh.
        if (requestCode == REQUEST_CODE) {
            if (!BluetoothUtils.isBluetoothEnabled()) {
                checkBLE();
            }
        }
    }


    /**
     * Logs each on/off change of Bluetooth; it is registered in onCreate and removed in onDestroy.
     */
    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            Logger.t(TAG).i("open=" + openOrClosed);
        }
    };

    /**
     * Receives the callbacks of the scan started in scanDevice; every advertised device passes
     * through onDeviceFounded.
     */
    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            Logger.t(TAG).i("onSearchStarted");
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            Logger.t(TAG).i(String.format("device for %s-%s-%d", device.getName(), device.getAddress(), device.rssi));
            // The lists and adapter are changed on the UI thread because the adapter drives the
            // ListView.
            DeviceScanActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the four names in this chain are accepted, and each branch does the
                    // same: skip an address already listed, else append to both lists and refresh.
                    // For example, a watch advertising three times during one scan still shows as
                    // one row.
                    if (device.getName().equals("X1")) {
                        if (!mListAddress.contains(device.getAddress())) {
                            mListData.add(device);
                            mListAddress.add(device.getAddress());
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (device.getName().equals("X2")) {
                        if (!mListAddress.contains(device.getAddress())) {
                            mListData.add(device);
                            mListAddress.add(device.getAddress());
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (device.getName().equals("Xee-1")) {
                        if (!mListAddress.contains(device.getAddress())) {
                            mListData.add(device);
                            mListAddress.add(device.getAddress());
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (device.getName().equals("Wi-1" )) {
                        if (!mListAddress.contains(device.getAddress())) {
                            mListData.add(device);
                            mListAddress.add(device.getAddress());
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        @Override
        public void onSearchStopped() {
            Logger.t(TAG).i("onSearchStopped");
            // hud is created in scanDevice before the scan is started, so it is already set when
            // this stop callback arrives.
            hud.dismiss();
        }

        @Override
        public void onSearchCanceled() {
            // A canceled scan closes the dialog the same way a finished one does.
            Logger.t(TAG).i("onSearchCanceled");
            hud.dismiss();
        }
    };

    /**
     * Clears earlier results, then either shows a toast and returns true when Bluetooth is off, or
     * shows the wait dialog, starts a scan and returns false.
     */
    private boolean scanDevice() {
        // Both lists are cleared together so the duplicate check and the row positions stay in
        // step. The adapter is notified so old rows disappear before new results arrive.
        if (!mListAddress.isEmpty()) {
            mListAddress.clear();
        }

        if (!mListData.isEmpty()) {
            mListData.clear();
            deviceAdapter.notifyDataSetChanged();
        }

        if (!BluetoothUtils.isBluetoothEnabled()) {
            Toast.makeText(this, "蓝牙没有开启", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // The dialog can be cancelled by the user, and the search callbacks dismiss it when
            // the scan stops or is canceled.
            hud = KProgressHUD.create(mInstance)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Bekleyiniz")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .show();

            // Results come back through mSearchResponse rather than the system LE scanner held in
            // mBScanner.
            VPOperateManager.getMangerInstance(MainApplication.getInstance()).startScanDevice(mSearchResponse);

        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Removes the state listener registered in onCreate through
        // registerBluetoothStateListener.
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).unregisterBluetoothStateListener(mBluetoothStateListener);
        // The static reference is dropped with the screen, so it does not keep a closed window.
        synchronized (lock) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void initializeViewListeners() {

        // Refresh runs a full rescan, dropping every row found so far.
        mViewHolder.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDevice();
            }
        });

        // position indexes mListData directly because the adapter shows that list in order. The
        // row is marked selected, then a connection starts with the device's MAC and advertised
        // name.
        mViewHolder.lView.setOnItemClickListener((parent, view, position, id) -> {
            deviceAdapter.setSelectDevice(mListData.get(position));
            connectDevice(mListData.get(position).device.getAddress(), mListData.get(position).getName());
        });
    }

    /**
     * Shows the connect dialog, registers Connection's status listener for this MAC, then
     * connects. connectState reports the link, and notifyState reports the notification setup,
     * where the rest of the pairing happens.
     */
    private void connectDevice(final String mac, final String deviceName) {

        hudConnect = KProgressHUD.create(mInstance)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Bekleyiniz")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .show();

        // Registered for this MAC before connectDevice is called, so Connection's listener already
        // receives the status changes of this connection.
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerConnectStatusListener(mac, Connection.getInstance().mBleConnectStatusListener);

        int authCount = 3;
        int authTimeOut = 30 * 1000;

        int serviceCount = 3;
        int serviceTimeOut = 20 * 1000;

        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(authCount)
                .setConnectTimeout(authTimeOut)
                .setServiceDiscoverRetry(serviceCount)
                .setServiceDiscoverTimeout(serviceTimeOut).build();


        VPOperateManager.getMangerInstance(MainApplication.getInstance()).connectDevice(mac, deviceName, new IConnectResponse() {
            @Override
            public void connectState(int code, BleGattProfile profile, boolean isoadModel) {
                // REQUEST_SUCCESS means the link is up, but the spinner stays until notifications
                // are ready in notifyState below; any other code closes it at once.
                if (code == Code.REQUEST_SUCCESS) {
                    Logger.t(TAG).i("Connected");
                } else {
                    Logger.t(TAG).i("Not Connected");
                    hudConnect.dismiss();
                }
            }
        }, new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                if (state == Code.REQUEST_SUCCESS) {
                    Logger.t(TAG).i("Connected An go");

                    // MAC, name and a connected flag go to "x1Data", the same preference file the
                    // profile values are read from below. Each value is written through its own
                    // edit and apply.
                    SharedPreferences prefsx1_info = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                    prefsx1_info.edit().putString("device_mac", mac).apply();
                    prefsx1_info.edit().putString("device_name", deviceName).apply();
                    prefsx1_info.edit().putBoolean("device_status", true).apply();

                    // The fixed password is passed to confirmDevicePwd, and its four listeners
                    // only log the data the watch sends back.
                    final String password = "0000";
                    VPOperateManager.getMangerInstance(MainApplication.getInstance())
                            .confirmDevicePwd(
                                    writeResponse,
                                    new IPwdDataListener() {
                                        @Override
                                        public void onPwdDataChange(PwdData pwdData) {

                                            String response = "PwdData:\n" + pwdData.toString();
                                            Logger.t(TAG).i(response);
                                        }
                                    },
                                    new IDeviceFuctionDataListener() {
                                        @Override
                                        public void onFunctionSupportDataChange(FunctionDeviceSupportData functionDeviceSupportData) {
                                            String response = "FunctionDeviceSupportData:\n" + functionDeviceSupportData.toString();
                                            Logger.t(TAG).i(response);

                                            functionDeviceSupportData.getNewCalcSport();
                                        }
                                    }, new ISocialMsgDataListener() {
                                        @Override
                                        public void onSocialMsgSupportDataChange(FunctionSocailMsgData socailMsgData) {
                                            String response = "FunctionSocailMsgData:\n" + socailMsgData.toString();
                                            Logger.t(TAG).i(response);
                                        }
                                    }, new ICustomSettingDataListener() {
                                        @Override
                                        public void OnSettingDataChange(CustomSettingData customSettingData) {
                                            String response = "FunctionCustomSettingData:\n" + customSettingData.toString();
                                            Logger.t(TAG).i(response);
                                        }
                                    }, password, false);

                    // Turns on alerts for phone, messages and six social apps and turns off the
                    // remaining seven; the object is sent with settingSocialMsg below.
                    FunctionSocailMsgData functionSocailMsgData = new FunctionSocailMsgData();
                    functionSocailMsgData.setPhone(EFunctionStatus.SUPPORT_OPEN);
                    functionSocailMsgData.setMsg(EFunctionStatus.SUPPORT_OPEN);
                    functionSocailMsgData.setFacebook(EFunctionStatus.SUPPORT_OPEN);
                    functionSocailMsgData.setTwitter(EFunctionStatus.SUPPORT_OPEN);
                    functionSocailMsgData.setWhats(EFunctionStatus.SUPPORT_OPEN);
                    functionSocailMsgData.setLinkin(EFunctionStatus.SUPPORT_OPEN);
                    functionSocailMsgData.setInstagram(EFunctionStatus.SUPPORT_OPEN);
                    functionSocailMsgData.setGmail(EFunctionStatus.SUPPORT_OPEN);
                    functionSocailMsgData.setSkype(EFunctionStatus.SUPPORT_CLOSE);
                    functionSocailMsgData.setWechat(EFunctionStatus.SUPPORT_CLOSE);
                    functionSocailMsgData.setQq(EFunctionStatus.SUPPORT_CLOSE);
                    functionSocailMsgData.setSina(EFunctionStatus.SUPPORT_CLOSE);
                    functionSocailMsgData.setFlickr(EFunctionStatus.SUPPORT_CLOSE);
                    functionSocailMsgData.setLine(EFunctionStatus.SUPPORT_CLOSE);
                    functionSocailMsgData.setSnapchat(EFunctionStatus.SUPPORT_CLOSE);

                    FunctionDeviceSupportData functionDeviceSupportData = new FunctionDeviceSupportData();
                    functionDeviceSupportData.setAlarm2(EFunctionStatus.SUPPORT_OPEN);

                    // This write and the ones after it are issued one after another on the same
                    // writeResponse, without waiting for each reply.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance().getApplicationContext()).settingSocialMsg(writeResponse, new ISocialMsgDataListener() {
                        @Override
                        public void onSocialMsgSupportDataChange(FunctionSocailMsgData socailMsgData) {
                            String response = " 社交信息提醒-设置:\n" + socailMsgData.toString();
                            Logger.t(TAG).i(response);

                        }
                    }, functionSocailMsgData);


                    // Sets the watch language to Turkish whatever the phone's locale is.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).settingDeviceLanguage(writeResponse, new ILanguageDataListener() {
                        @Override
                        public void onLanguageDataChange(LanguageData languageData) {
                            String response = "设置语言(中文):\n" + languageData.toString();
                            Logger.t(TAG).i(response);

                        }
                    }, ELanguage.TURKISH);

                    // Missing preferences come back as -1 or null; the wizard saves them all
                    // together.
                    int age = prefsx1_info.getInt("age", PREF_FILES.NOT_EXIST_INT);
                    String weight = prefsx1_info.getString("weight", PREF_FILES.NOT_EXIST_STRING);
                    int height = prefsx1_info.getInt("height", PREF_FILES.NOT_EXIST_INT);
                    String sex = prefsx1_info.getString("sex", PREF_FILES.NOT_EXIST_STRING);
                    int sleepTarget = prefsx1_info.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);
                    int sportTarget = prefsx1_info.getInt("step_target", PREF_FILES.NOT_EXIST_INT);

                    // The profile goes to the watch only once it has been saved (weight and sex
                    // stored), else pairing goes on without it; a value such as "72.8" becomes 72
                    // because the cast truncates.
                    if (weight != null && sex != null) {
                        // Double.parseDouble throws NumberFormatException if the stored weight is
                        // not a number.
                        int weightint = (int) Double.parseDouble(weight);

                        VPOperateManager.getMangerInstance(MainApplication.getInstance())
                                .syncPersonInfo(
                                        writeResponse,
                                        new IPersonInfoDataListener() {
                                            @Override
                                            public void OnPersoninfoDataChange(EOprateStauts status) {
                                                Log.i(TAG, status.toString());
                                            }
                                        },
                                        new PersonInfoData(ESex.valueOf(sex),
                                                height,
                                                weightint,
                                                age,
                                                sportTarget,
                                                sleepTarget));
                    }

                    // MainActivity is opened only after notifications succeed; none of the writes
                    // above are awaited before this point.
                    Intent intent = new Intent(DeviceScanActivity.this, MainActivity.class);

                    // The dialog is closed before finish so it is not left attached to a window
                    // that is closing.
                    hudConnect.dismiss();
                    startActivity(intent);
                    finish();
                } else {
                    // On failure only the dialog is closed, and the user can tap the row again to
                    // retry the connection.
                    Logger.t(TAG).i("监听失败，重新连接");
                    hudConnect.dismiss();
                }
            }
        });

    }

    /**
     * Called once from onCreate, and paired with the unregister call in onDestroy.
     */
    private void registerBluetoothStateListener() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerBluetoothStateListener(mBluetoothStateListener);

    }

}
