/*
 * Keeps one link to a single paired watch whose MAC and name are stored in the "x1Data"
 * preferences. init reads that pairing and registers a Bluetooth on/off listener, and starts a BLE
 * scan filtered by a service UUID if the adapter is on and a MAC is stored. A scan result with the
 * stored MAC goes to connectDevice, which registers a connect-status listener and asks
 * VPOperateManager to connect. Once notifications succeed, the device password is confirmed and
 * commonFunctions sends the stored profile, then reads steps through SyncStep. connectionStatus
 * and ScheduleManager's isAsking flag change along the way, and both listeners can lead back to
 * searchDevice.
 */
package com.brimerix.wiwatch.Background.BluetoothModules;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IABluetoothStateListener;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.brimerix.wiwatch.Background.ScheduleManager;
import com.brimerix.wiwatch.Consts.CONNECTION_STATUS;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.Utils.WriteResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class Connection {
    private static final String TAG = "X1_CONNECTION";

    private static Connection mInstance = null;
    private static final Object lock = new Object();
    private boolean mDeviceStatus;
    private String mDeviceMac;
    private String mDeviceName;

    // BLE Related Variables
    private BluetoothManager mBManager;
    private BluetoothAdapter mBAdapter;
    private BluetoothLeScanner mBScanner;

    private ScheduledExecutorService setStepTarget = Executors.newSingleThreadScheduledExecutor();
    private boolean previousBluetoothStatus = true;

    private BluetoothLeScannerCompat scanner;
    private WriteResponse writeResponse = new WriteResponse();
    List<SearchResult> mListData = new ArrayList<>();

    private boolean isFirstConnectWithSearch = false;

    /**
     * Starts as failed. It is set to success by either the notify callback in connectDevice or
     * mBleConnectStatusListener, and set back to failed only on a disconnect status.
     */
    public int connectionStatus = CONNECTION_STATUS.ON_CONNECT_FAILED;

    /**
     * Created lazily under the lock, so two threads calling at once still share one instance.
     */
    public static Connection getInstance(){
        synchronized (lock){
            if (mInstance == null){
                mInstance = new Connection();
            }
            return mInstance;
        }
    }

    /**
     * Reads the field without the lock. It is true from the first getInstance until stopAll clears
     * it.
     */
    public static boolean isInstance(){
        return mInstance != null;
    }

    /**
     * Fetches the system BluetoothManager and its adapter. The platform LE scanner is only
     * requested on API 21 and above.
     */
    private void initBLE(){
        mBManager =  (BluetoothManager)MainApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBManager != null) {
            mBAdapter = mBManager.getAdapter();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBScanner = mBAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * Order matters: the adapter handles and the state listener are set up before the stored
     * pairing is read. A scan starts only if the adapter is already on and a MAC is stored. If
     * Bluetooth is off, the state listener starts the search when it turns on.
     */
    public void init() {
        this.initBLE();
        registerBluetoothStateListener();
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        mDeviceName = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
        mDeviceMac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);

        if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
            Log.i(TAG, "BLUETOOTH ADAPTER OPEN");
            if (mDeviceMac != null && !mDeviceMac.equals(PREF_FILES.NOT_EXIST_STRING)){
                this.searchDevice();
                Log.i(TAG, "DEVICE EXIST SEARCH START");
            } else {
                Log.i(TAG, "DEVICE NOT EXIST SEARCH NOT START");
            }
        } else {
            Log.i(TAG, "BLUETOOTH ADAPTER CLOSE");
        }
    }

    /*
    * Search and Connect functions
    *  */
    private  void searchDevice(){
        // Prefs are read again so that a pairing saved after init is the one matched against.
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        mDeviceName = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
        mDeviceMac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        // A search still running is stopped first, since its callback is replaced below.
        if (scanner != null && scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        // A fresh callback is built on each call, and the field always points to the newest one
        // because stopScan elsewhere is given scanCallback.
        scanner = BluetoothLeScannerCompat.getScanner();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                Log.i(TAG, "onScanResult Found MAC -->" + result.getDevice().getAddress() + " Xee-1 Mac -->" + mDeviceMac);
                if (result.getDevice().getAddress().equals(mDeviceMac) && BluetoothAdapter.getDefaultAdapter().isEnabled()){
                    connectDevice(mDeviceMac, mDeviceName);
                    scanner.stopScan(scanCallback);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                for (ScanResult scanResult : results) {
                    Log.i(TAG, "onBatchScanResults Found MAC -->" + scanResult.getDevice().getAddress() + " Xee-1 Mac -->" + mDeviceMac);
                    if (scanResult.getDevice().getAddress().equals(mDeviceMac)) {
                        connectDevice(mDeviceMac, mDeviceName);
                        scanner.stopScan(scanCallback);
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }

        };

        // Used as a scan filter so only advertisements carrying this service UUID are reported.
        ParcelUuid ring = ParcelUuid.fromString("0000fee7-0000-1000-8000-00805f9b34fb");

        ScanSettings settings;
        // Low-latency mode with software batching. Results are gathered for 1000 ms before
        // delivery, and setLegacy(false) also lets extended advertisements through.
        settings = new ScanSettings.Builder().setLegacy(false)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setUseHardwareBatchingIfSupported(false)
                .setReportDelay(1000)
                .build();
        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(ring)
                .build();
        filters.add(filter);

        scanner.startScan(filters, settings, scanCallback);
    }

    private ScanCallback scanCallback = null;

    private void registerBluetoothStateListener(){
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerBluetoothStateListener(mBluetoothStateListener);
    }

    /**
     * When Bluetooth turns on, a search starts again if a MAC is stored. When it turns off, the
     * current scan is stopped and a watch marked as connected is disconnected.
     */
    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            if(openOrClosed){
                Log.i(TAG, "BLUETOOTH ADAPTER OPEN");
                SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                String deviceMac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
                if (deviceMac != PREF_FILES.NOT_EXIST_STRING){
                    Log.i(TAG, "DEVICE EXIST SEARCH START");
                    searchDevice();
                } else {
                    Log.i(TAG, "DEVICE NOT EXIST SEARCH NOT START");
                }
            } else {
                Log.i(TAG, "BLUETOOTH ADAPTER CLOSE");
                // scanner stays null until searchDevice has run once, so there is nothing to stop
                // before that.
                if (scanner != null){
                    scanner.stopScan(scanCallback);
                }
                if (mDeviceMac != PREF_FILES.NOT_EXIST_STRING){
                    // The disconnect is sent only when the last known status is connected.
                    if (connectionStatus == CONNECTION_STATUS.ON_CONNECT_SUCCESS){
                        Log.i(TAG, "BLUETOOTH ADAPTER CLOSE DEVICE WAS CONNECTED DISCONNECT DEVICE");
                        VPOperateManager.getMangerInstance(MainApplication.getInstance()).disconnectWatch(writeResponse);
                    }
                } else {
                    Log.i(TAG, "BLUETOOTH ADAPTER CLOSE DEVICE WAS NOT CONNECTED DO NOTHING");
                }
            }
            previousBluetoothStatus = openOrClosed;
        }
    };

    /**
     * Registered per MAC in connectDevice. Status changes other than connected or disconnected are
     * ignored.
     */
    public final IABleConnectStatusListener mBleConnectStatusListener = new IABleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (status == Constants.STATUS_CONNECTED) {
                connectionStatus = CONNECTION_STATUS.ON_CONNECT_SUCCESS;
                Log.i(TAG, "CONNECTION_STATUS.ON_CONNECT_SUCCESS");
                // isAsking is raised on connect; commonFunctions lowers it again while the profile
                // sync is pending.
                ScheduleManager.getInstance().isAsking = true;
            } else if (status == Constants.STATUS_DISCONNECTED) {
                connectionStatus = CONNECTION_STATUS.ON_CONNECT_FAILED;
                Log.i(TAG, "CONNECTION_STATUS.ON_CONNECT_FAILED");
                SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                String deviceMac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
                if (deviceMac != PREF_FILES.NOT_EXIST_STRING){
                    Log.i(TAG, "DEVICE EXIST");
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        searchDevice();
                        Log.i(TAG, "BLUETOOTH ADAPTER OPEN SEARCH START");

                    } else {
                        Log.i(TAG, "BLUETOOTH ADAPTER CLOSE SEARCH NOT START");
                    }
                } else {
                    Log.i(TAG, "DEVICE NOT EXIST DO NOTHING");
                }
            }
        }
    };

    /**
     * The status listener is registered before connecting, so a drop during or after the connect
     * attempt is reported to mBleConnectStatusListener.
     */
    private void connectDevice(String _deviceMac, String _deviceName){
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerConnectStatusListener(_deviceMac, mBleConnectStatusListener);


        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(1)   // 连接如果失败重试1次
                .setConnectTimeout(10000)   // 连接超时10s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                .build();
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).connectDevice(_deviceMac, _deviceName, new IConnectResponse() {
            @Override
            public void connectState(int code, BleGattProfile profile, boolean isoadModel) {
                if (code == Code.REQUEST_SUCCESS){
                    Log.i(TAG, "Connected");
                } else {
                    Log.i(TAG, "NOT Connected");
                }
            }
        }, new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                // A successful notify state means the link can carry commands. The device is then
                // marked connected, the password step is sent with the fixed string shown, and the
                // profile sync follows.
                if(state == Code.REQUEST_SUCCESS){
                    Log.i(TAG, "Connected An go");
                    connectionStatus = CONNECTION_STATUS.ON_CONNECT_SUCCESS;
                    ScheduleManager.getInstance().isAsking = true;
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).confirmDevicePwd(
                            writeResponse,
                            new IPwdDataListener() {
                                @Override
                                public void onPwdDataChange(PwdData pwdData) {

                                }
                            },
                            new IDeviceFuctionDataListener() {
                                @Override
                                public void onFunctionSupportDataChange(FunctionDeviceSupportData functionDeviceSupportData) {

                                }
                            },
                            new ISocialMsgDataListener() {
                                @Override
                                public void onSocialMsgSupportDataChange(FunctionSocailMsgData socialMsgData) {
                                    // Keeps the watch's social-message support data on
                                    // MainApplication for use elsewhere in the app.
                                    MainApplication.getInstance().socialMsgData = socialMsgData;
                                }
                            },
                            new ICustomSettingDataListener() {
                                @Override
                                public void OnSettingDataChange(CustomSettingData customSettingData) {
                                }
                            },
                            "0000",
                            false
                    );
                    // Runs straight after confirmDevicePwd is issued, not from any of its
                    // callbacks.
                    commonFunctions();
                } else {
                    Log.i(TAG, "Code.REQUEST_FAILED");
                }
            }
        });
    }

    /**
     * Reads the user profile and targets from prefs and sends them as PersonInfoData. ESex.valueOf
     * throws IllegalArgumentException when the stored text is not an ESex constant name, and that
     * happens before syncPersonInfo is called.
     */
    private void commonFunctions(){
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        int age = prefs.getInt("age", PREF_FILES.NOT_EXIST_INT);
        String weightSTR = prefs.getString("weight", PREF_FILES.NOT_EXIST_STRING);
        int height = prefs.getInt("height", PREF_FILES.NOT_EXIST_INT);
        String sex = prefs.getString("sex", PREF_FILES.NOT_EXIST_STRING);
        int sleep = prefs.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);
        int step = prefs.getInt("step_target", PREF_FILES.NOT_EXIST_INT);
        // Weight is stored as text, and a value that is not a number makes Double.parseDouble
        // throw NumberFormatException. The cast drops the fraction, e.g. "72.9" gives 72.
        int weightInt = (int) Double.parseDouble(weightSTR);

        // Lowered while the profile sync is outstanding.
        ScheduleManager.getInstance().isAsking = false;
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).syncPersonInfo(writeResponse, new IPersonInfoDataListener() {
            @Override
            public void OnPersoninfoDataChange(EOprateStauts eOprateStauts) {
                Log.i(TAG, eOprateStauts.toString());
                ScheduleManager.getInstance().isAsking = false;
                // The step read is chained here, so it starts only after the watch answers the
                // profile sync, whatever status it reports.
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportStep(writeResponse, SyncStep.getInstance().iSportDataListener);
            }

        }, new PersonInfoData(ESex.valueOf(sex), height, weightInt, age, step, sleep));

    }


    /**
     * Clears the singleton reference, so the next getInstance builds a new Connection.
     */
    public void stopAll(){
        mInstance = null;
    }

}
