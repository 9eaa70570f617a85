// Stand-in for the watch's SDK (com.evmero.protocol): the phone's only door to the watch, here
// backed by one simulated watch instead of a Bluetooth link.
package com.evmero.protocol;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IABluetoothStateListener;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.IBatteryDataListener;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceControlPhoneModelState;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IFindPhonelistener;
import com.evmero.protocol.listener.data.ILanguageDataListener;
import com.evmero.protocol.listener.data.IOriginDataListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.listener.data.ISportModelOriginListener;
import com.evmero.protocol.model.datas.BatteryData;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.LanguageData;
import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.OriginHalfHourData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.datas.SleepData;
import com.evmero.protocol.model.datas.SportData;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESocailMsg;
import com.evmero.protocol.model.settings.ContentSetting;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.evmero.protocol.util.VPLogger;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Simulation API (runs and tests; the app only calls the SDK methods):
 *   watch() the one simulated watch; reset() a fresh watch, forgetting the manager and its listeners.
 *   Watch, filled: advertise(name, mac, rssi) (default "X1", "C0:FF:EE:00:00:01", -60),
 *     setBatteryLevel(0..4), putOriginData / putHalfHourData / putSleepData(date, ...),
 *     addSportSession(head, items), setSteps(steps), setSocialMsg(data) (merged);
 *     static day(daysAgo) is "yyyy-MM-dd", the key of the stores.
 *   Watch, read: isConnected(), getMac(), getPersonInfo(), getLanguage(), getLastPasswordTried(),
 *     getSocialMsg(), getReceivedContents(), getCallResetCount().
 *   Watch, as the wearer: pressKey(Key), findPhone(), dropConnection().
 * Answers are posted to the main looper (idle it before asserting). Commands other than scan and
 * connect need a linked watch, else their write response hears Code.REQUEST_FAILED.
 */
public class VPOperateManager {

    private static VPOperateManager instance;
    private static Watch watch = new Watch();

    private final Context context;
    private final Map<String, List<IABleConnectStatusListener>> statusListeners = new HashMap<>();
    private final List<IABluetoothStateListener> bluetoothListeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver bluetoothReceiver;

    private VPOperateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VPOperateManager getMangerInstance(Context context) {
        if (instance == null) {
            instance = new VPOperateManager(context);
        }
        return instance;
    }

    public static synchronized Watch watch() {
        return watch;
    }

    public static synchronized void reset() {
        if (instance != null && instance.bluetoothReceiver != null) {
            instance.context.unregisterReceiver(instance.bluetoothReceiver);
        }
        instance = null;
        watch = new Watch();
    }

    // ---- adapter and link ----

    /** Follows the adapter's ACTION_STATE_CHANGED broadcasts: true when on, false when off. */
    public void registerBluetoothStateListener(IABluetoothStateListener listener) {
        if (!bluetoothListeners.contains(listener)) {
            bluetoothListeners.add(listener);
        }
        synchronized (this) {
            if (bluetoothReceiver != null) {
                return;
            }
            bluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
                        return;
                    }
                    boolean on = state == BluetoothAdapter.STATE_ON;
                    VPLogger.d("bluetooth " + (on ? "on" : "off"));
                    for (IABluetoothStateListener l : bluetoothListeners) {
                        l.onBluetoothStateChanged(on);
                    }
                    if (!on) {
                        String mac = watch().disconnect();
                        if (mac != null) {
                            tellStatus(mac, Constants.STATUS_DISCONNECTED);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(bluetoothReceiver, filter);
            }
        }
    }

    /** Stops telling the listener of adapter changes. */
    public void unregisterBluetoothStateListener(IABluetoothStateListener listener) {
        bluetoothListeners.remove(listener);
    }

    /** The listener hears STATUS_CONNECTED / STATUS_DISCONNECTED of this MAC; registering twice is one. */
    public void registerConnectStatusListener(String mac, IABleConnectStatusListener listener) {
        synchronized (statusListeners) {
            List<IABleConnectStatusListener> list = statusListeners.get(mac);
            if (list == null) {
                list = new ArrayList<>();
                statusListeners.put(mac, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /** Reports the advertised watch: started, found, stopped. */
    public void startScanDevice(SearchResponse response) {
        Watch w = watch();
        SearchResult result = new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.getMac()),
                w.getName(), w.getRssi());
        onMain(() -> {
            response.onSearchStarted();
            response.onDeviceFounded(result);
            response.onSearchStopped();
        });
    }

    /**
     * Links to the simulated watch when mac is its MAC: status listeners hear STATUS_CONNECTED,
     * then connectState(REQUEST_SUCCESS) and notifyState(REQUEST_SUCCESS).
     * Otherwise only connectState(REQUEST_FAILED, null, false).
     */
    public void connectDevice(String mac, String name, IConnectResponse connectResponse,
                              INotifyResponse notifyResponse) {
        Watch w = watch();
        if (!w.connect(mac)) {
            VPLogger.d("connect " + mac + " failed");
            onMain(() -> {
                if (connectResponse != null) {
                    connectResponse.connectState(Code.REQUEST_FAILED, null, false);
                }
            });
            return;
        }
        VPLogger.d("connected " + mac);
        BleGattProfile profile = new BleGattProfile();
        tellStatus(w.getMac(), Constants.STATUS_CONNECTED);
        onMain(() -> {
            if (connectResponse != null) {
                connectResponse.connectState(Code.REQUEST_SUCCESS, profile, false);
            }
            if (notifyResponse != null) {
                notifyResponse.notifyState(Code.REQUEST_SUCCESS);
            }
        });
    }

    public void disconnectWatch(IBleWriteResponse response) {
        String mac = watch().disconnect();
        if (mac != null) {
            tellStatus(mac, Constants.STATUS_DISCONNECTED);
        }
        answer(response, Code.REQUEST_SUCCESS);
    }

    // ---- settings ----

    /**
     * Records the password and answers the password, function-support, social-message and
     * custom-setting listeners.
     */
    public void confirmDevicePwd(IBleWriteResponse response, IPwdDataListener pwdListener,
                                 IDeviceFuctionDataListener functionListener,
                                 ISocialMsgDataListener socialListener,
                                 ICustomSettingDataListener customListener, String pwd, boolean is24Hour) {
        if (!linked(response)) {
            return;
        }
        Watch w = watch();
        w.tryPassword(pwd);
        FunctionSocailMsgData social = w.getSocialMsg();
        onMain(() -> {
            pwdListener.onPwdDataChange(new PwdData());
            functionListener.onFunctionSupportDataChange(new FunctionDeviceSupportData());
            socialListener.onSocialMsgSupportDataChange(social);
            customListener.OnSettingDataChange(new CustomSettingData());
        });
    }

    /** Stores the switches that data sets and answers with the watch's switches after the change. */
    public void settingSocialMsg(IBleWriteResponse response, ISocialMsgDataListener listener,
                                 FunctionSocailMsgData data) {
        if (!linked(response)) {
            return;
        }
        Watch w = watch();
        w.setSocialMsg(data);
        FunctionSocailMsgData now = w.getSocialMsg();
        onMain(() -> listener.onSocialMsgSupportDataChange(now));
    }

    public void readSocialMsg(IBleWriteResponse response, ISocialMsgDataListener listener) {
        if (!linked(response)) {
            return;
        }
        FunctionSocailMsgData now = watch().getSocialMsg();
        onMain(() -> listener.onSocialMsgSupportDataChange(now));
    }

    public void settingDeviceLanguage(IBleWriteResponse response, ILanguageDataListener listener,
                                      ELanguage language) {
        if (!linked(response)) {
            return;
        }
        watch().setLanguage(language);
        onMain(() -> listener.onLanguageDataChange(new LanguageData()));
    }

    public void syncPersonInfo(IBleWriteResponse response, IPersonInfoDataListener listener,
                               PersonInfoData personInfo) {
        if (!linked(response)) {
            return;
        }
        watch().setPersonInfo(personInfo);
        onMain(() -> listener.OnPersoninfoDataChange(EOprateStauts.OPRATE_SUCCESS));
    }

    public void readBattery(IBleWriteResponse response, IBatteryDataListener listener) {
        if (!linked(response)) {
            return;
        }
        BatteryData data = new BatteryData(watch().getBatteryLevel());
        onMain(() -> listener.onDataChange(data));
    }

    // ---- messages and calls ----

    /** The watch shows (and records) the call, SMS or app message. */
    public void sendSocialMsgContent(IBleWriteResponse response, ContentSetting content) {
        if (linked(response)) {
            watch().receive(content);
        }
    }

    /** The call was answered or has ended: the watch stops ringing (recorded as a call reset). */
    public void offhookOrIdlePhone(IBleWriteResponse response) {
        if (linked(response)) {
            watch().callReset();
        }
    }

    public void settingDeviceControlPhone(IDeviceControlPhoneModelState listener) {
        watch().setControlListener(listener);
    }

    public void settingFindPhoneListener(IFindPhonelistener listener) {
        watch().setFindPhoneListener(listener);
    }

    // ---- stored data ----

    /** Today's step count. */
    public void readSportStep(IBleWriteResponse response, ISportDataListener listener) {
        if (!linked(response)) {
            return;
        }
        SportData data = new SportData(watch().getSteps());
        onMain(() -> listener.onSportDataChange(data));
    }

    /**
     * Hands the five-minute records of the day (0 = today, 1 = yesterday, ...) from package
     * position (1 = first), each followed by its progress; then the day's half-hour records if
     * stored; then completion. watchDataDay (the days the watch keeps) is not used.
     */
    public void readOriginDataSingleDay(IBleWriteResponse response, IOriginDataListener listener, int day,
                                        int position, int watchDataDay) {
        if (!linked(response)) {
            return;
        }
        String date = Watch.day(day);
        List<OriginData> records = watch().getOriginData(date);
        OriginHalfHourData halfHour = watch().getHalfHourData(date);
        int all = records.size();
        onMain(() -> {
            for (int i = position - 1; i < all; i++) {
                listener.onOringinFiveMinuteDataChange(records.get(i));
                listener.onReadOriginProgressDetail(day, date, all, i + 1);
                listener.onReadOriginProgress((i + 1f) / all);
            }
            if (halfHour != null) {
                listener.onOringinHalfHourDataChange(halfHour);
            }
            listener.onReadOriginComplete();
        });
    }

    /** Hands the sleep records of the day (0 = today, 1 = yesterday, ...), each with progress; then completion. */
    public void readSleepDataFromDay(IBleWriteResponse response, ISleepDataListener listener, int day,
                                     int watchDataDay) {
        if (!linked(response)) {
            return;
        }
        String date = Watch.day(day);
        List<SleepData> records = watch().getSleepData(date);
        int all = records.size();
        onMain(() -> {
            for (int i = 0; i < all; i++) {
                listener.onSleepDataChange(records.get(i));
                listener.onSleepProgressDetail(date, (i + 1) * 100 / all);
                listener.onSleepProgress((i + 1f) / all);
            }
            listener.onReadSleepComplete();
        });
    }

    /** Hands every stored sport session (head, then its items: none, then progress); then completion. */
    public void readSportModelOrigin(IBleWriteResponse response, ISportModelOriginListener listener) {
        if (!linked(response)) {
            return;
        }
        List<SportModelOriginHeadData> heads = watch().getSportSessions();
        int all = heads.size();
        onMain(() -> {
            for (int i = 0; i < all; i++) {
                SportModelOriginHeadData head = heads.get(i);
                listener.onHeadChangeListListener(head);
                listener.onItemChangeListListener(Collections.emptyList());
                listener.onReadOriginProgressDetail(0, head.getStartTime().getDate(), all, i + 1);
                listener.onReadOriginProgress((i + 1f) / all);
            }
            listener.onReadOriginComplete();
        });
    }

    // ---- helpers ----

    private boolean linked(IBleWriteResponse response) {
        boolean ok = watch().isConnected();
        answer(response, ok ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
        return ok;
    }

    private static void answer(IBleWriteResponse response, int code) {
        if (response != null) {
            onMain(() -> response.onResponse(code));
        }
    }

    private void tellStatus(String mac, int status) {
        List<IABleConnectStatusListener> listeners;
        synchronized (statusListeners) {
            List<IABleConnectStatusListener> list = statusListeners.get(mac);
            listeners = list != null ? new ArrayList<>(list) : new ArrayList<>();
        }
        onMain(() -> {
            for (IABleConnectStatusListener l : listeners) {
                l.onConnectStatusChanged(mac, status);
            }
        });
    }

    private static void tellLinkLost(String mac) {
        VPOperateManager manager;
        synchronized (VPOperateManager.class) {
            manager = instance;
        }
        if (manager != null) {
            manager.tellStatus(mac, Constants.STATUS_DISCONNECTED);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The one simulated watch. All members are safe to call from any thread. */
    public static class Watch {

        /** Keys on the watch that reach IDeviceControlPhoneModelState. */
        public enum Key {
            NEXT_MUSIC, PREVIOUS_MUSIC, PLAY_PAUSE, REJECT_CALL, SILENCE_CALL, SOS, KNOCK,
            PHOTO_MODE_ON, PHOTO_MODE_OFF
        }

        private String name = "X1";
        private String mac = "C0:FF:EE:00:00:01";
        private int rssi = -60;
        private int batteryLevel = 4;
        private final Map<String, List<OriginData>> originData = new HashMap<>();
        private final Map<String, OriginHalfHourData> halfHourData = new HashMap<>();
        private final Map<String, List<SleepData>> sleepData = new HashMap<>();
        private final List<SportModelOriginHeadData> sportHeads = new ArrayList<>();
        private int steps;
        private final FunctionSocailMsgData socialMsg = new FunctionSocailMsgData();

        private boolean connected;
        private String lastPasswordTried;
        private PersonInfoData personInfo;
        private ELanguage language = ELanguage.ENGLISH;
        private final List<ContentSetting> received = new ArrayList<>();
        private int callResets;
        private IDeviceControlPhoneModelState controlListener;
        private IFindPhonelistener findPhoneListener;

        Watch() {
            for (ESocailMsg kind : ESocailMsg.values()) {
                socialMsg.setStatus(kind, EFunctionStatus.SUPPORT_CLOSE);
            }
            socialMsg.setPhone(EFunctionStatus.SUPPORT_OPEN);
            socialMsg.setMsg(EFunctionStatus.SUPPORT_OPEN);
        }

        /** "yyyy-MM-dd" of today minus daysAgo, formatted as the app formats its keys. */
        public static String day(int daysAgo) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -daysAgo);
            return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        }

        // -- identity --

        /** mac is upper case "XX:XX:XX:XX:XX:XX", as Android reports addresses. */
        public synchronized void advertise(String name, String mac, int rssi) {
            this.name = name;
            this.mac = mac;
            this.rssi = rssi;
        }

        public synchronized String getName() {
            return name;
        }

        public synchronized String getMac() {
            return mac;
        }

        public synchronized int getRssi() {
            return rssi;
        }

        /** 0..4, a step is 25 %. */
        public synchronized void setBatteryLevel(int level) {
            batteryLevel = level;
        }

        public synchronized int getBatteryLevel() {
            return batteryLevel;
        }

        // -- stored records --

        public synchronized void putOriginData(String date, List<OriginData> records) {
            originData.put(date, new ArrayList<>(records));
        }

        public synchronized List<OriginData> getOriginData(String date) {
            List<OriginData> list = originData.get(date);
            return list != null ? new ArrayList<>(list) : new ArrayList<>();
        }

        public synchronized void putHalfHourData(String date, OriginHalfHourData data) {
            halfHourData.put(date, data);
        }

        public synchronized OriginHalfHourData getHalfHourData(String date) {
            return halfHourData.get(date);
        }

        public synchronized void putSleepData(String date, List<SleepData> records) {
            sleepData.put(date, new ArrayList<>(records));
        }

        public synchronized List<SleepData> getSleepData(String date) {
            List<SleepData> list = sleepData.get(date);
            return list != null ? new ArrayList<>(list) : new ArrayList<>();
        }

        /** items are not kept: the app never reads a session's items. */
        public synchronized void addSportSession(SportModelOriginHeadData head, List<SportModelOriginItemData> items) {
            sportHeads.add(head);
        }

        synchronized List<SportModelOriginHeadData> getSportSessions() {
            return new ArrayList<>(sportHeads);
        }

        public synchronized void setSteps(int steps) {
            this.steps = steps;
        }

        synchronized int getSteps() {
            return steps;
        }

        // -- state the phone set --

        /** Merges the switches that data sets (others stay as they are). */
        public synchronized void setSocialMsg(FunctionSocailMsgData data) {
            socialMsg.merge(data);
        }

        /** A copy of the watch's switches. */
        public synchronized FunctionSocailMsgData getSocialMsg() {
            return new FunctionSocailMsgData(socialMsg);
        }

        public synchronized boolean isConnected() {
            return connected;
        }

        public synchronized String getLastPasswordTried() {
            return lastPasswordTried;
        }

        /** The last profile sent with syncPersonInfo, or null. */
        public synchronized PersonInfoData getPersonInfo() {
            return personInfo;
        }

        synchronized void setPersonInfo(PersonInfoData personInfo) {
            this.personInfo = personInfo;
        }

        /** The language last set (ENGLISH until the phone sets one). */
        public synchronized ELanguage getLanguage() {
            return language;
        }

        synchronized void setLanguage(ELanguage language) {
            this.language = language;
        }

        /** Calls, SMS and app messages the watch has shown, oldest first. */
        public synchronized List<ContentSetting> getReceivedContents() {
            return new ArrayList<>(received);
        }

        synchronized void receive(ContentSetting content) {
            received.add(content);
        }

        /** How often the phone said a call was answered or ended (offhookOrIdlePhone). */
        public synchronized int getCallResetCount() {
            return callResets;
        }

        synchronized void callReset() {
            callResets++;
        }

        // -- the wearer --

        /** Posts the key to the phone's control listener; false when none is set. */
        public boolean pressKey(Key key) {
            IDeviceControlPhoneModelState l;
            synchronized (this) {
                l = controlListener;
            }
            if (l == null) {
                return false;
            }
            onMain(() -> {
                switch (key) {
                    case NEXT_MUSIC: l.nextMusic(); break;
                    case PREVIOUS_MUSIC: l.previousMusic(); break;
                    case PLAY_PAUSE: l.pauseAndPlayMusic(); break;
                    case REJECT_CALL: l.rejectPhone(); break;
                    case SILENCE_CALL: l.cliencePhone(); break;
                    case SOS: l.sos(); break;
                    case KNOCK: l.knocknotify(1); break;
                    case PHOTO_MODE_ON: l.inPttModel(); break;
                    default: l.outPttModel(); break;
                }
            });
            return true;
        }

        /** Posts "find phone" to the phone's listener; false when none is set. */
        public boolean findPhone() {
            IFindPhonelistener l;
            synchronized (this) {
                l = findPhoneListener;
            }
            if (l == null) {
                return false;
            }
            onMain(l::findPhone);
            return true;
        }

        /** The link breaks from the watch's side (out of range, flat battery). */
        public void dropConnection() {
            String lost = disconnect();
            if (lost != null) {
                tellLinkLost(lost);
            }
        }

        // -- used by the manager --

        synchronized boolean connect(String address) {
            boolean match = address.equalsIgnoreCase(mac);
            if (match) {
                connected = true;
            }
            return match;
        }

        /** Returns the MAC if the watch was linked, else null. */
        synchronized String disconnect() {
            if (!connected) {
                return null;
            }
            connected = false;
            return mac;
        }

        synchronized void tryPassword(String pwd) {
            lastPasswordTried = pwd;
        }

        synchronized void setControlListener(IDeviceControlPhoneModelState l) {
            controlListener = l;
        }

        synchronized void setFindPhoneListener(IFindPhonelistener l) {
            findPhoneListener = l;
        }
    }
}
