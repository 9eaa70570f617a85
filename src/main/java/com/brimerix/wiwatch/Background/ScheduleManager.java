/*
 * Pulls data from a connected watch through the VPOperateManager SDK on a fixed schedule, and
 * restarts the notification listener service when it is not running. init loads stored data, sets
 * up Bluetooth handles, and schedules one task on a single-thread executor that runs every
 * MAIN_SYNC_TIME seconds. Each run advances six tick counters; when a counter reaches its target,
 * the run resets it and handles heart, step, sleep or sport data, or the service check. Data
 * requests go out only while a MAC value exists and the Connection singleton reports
 * ON_CONNECT_SUCCESS, and each request is passed the matching listener from SyncHeart, SyncStep,
 * SyncSleep or SyncSport. stopAll ends the schedule and drops the singleton.
 */
package com.brimerix.wiwatch.Background;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IABluetoothStateListener;
import com.brimerix.wiwatch.Background.BluetoothModules.Connection;
import com.brimerix.wiwatch.Background.BluetoothModules.SyncHeart;
import com.brimerix.wiwatch.Background.BluetoothModules.SyncSleep;
import com.brimerix.wiwatch.Background.BluetoothModules.SyncSport;
import com.brimerix.wiwatch.Background.BluetoothModules.SyncStep;
import com.brimerix.wiwatch.Consts.CONNECTION_STATUS;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.Consts.SCHEDULE_TIMES;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.NotificationService.AppNotificationManager;
import com.brimerix.wiwatch.Utils.WriteResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduleManager {

    /**
     * Lazily created singleton. isInstance reports whether one exists without creating it. stopAll
     * sets this back to null, so the next getInstance builds a fresh instance with its own
     * executor and counters.
     */
    private static ScheduleManager manager;
    public static boolean isInstance() {
        return manager != null;
    }
    public static ScheduleManager getInstance() {
        if (manager == null) {
            manager = new ScheduleManager();
        }
        return manager;
    }

    private static BluetoothAdapter mBluetoothAdapter;

    private BluetoothManager mBManager;
    private BluetoothAdapter mBAdapter;
    private BluetoothLeScanner mBScanner;

    //schedule
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    //TIMERS
    private int counterSyncHeart = SCHEDULE_TIMES.SYNC_HEALTH_DATA_TIME - SCHEDULE_TIMES.MAIN_SYNC_TIME;
    private int counterSyncStep = 0;
    private int counterSyncSport = 0;
    private int counterSyncSleep = 0;
    private int counterSyncConnection = 0;
    private int counterSyncServiceConnection = 0;

    // timing
    private static final int BACKGROUND_RUN_COUNT = 25;

    /**
     * One WriteResponse object is handed to every SDK read request issued by the schedule.
     */
    private WriteResponse writeResponse = new WriteResponse();

    private boolean mBluetoothStatus = false;

    /**
     * Day offset for foreground sleep reads. It advances only while yesterday's sleep entry is
     * missing, and wraps back to 0 at 5.
     */
    private int sleepDayCounter = 0;
    /**
     * Day offset for foreground heart reads. It steps forward after each request while today's
     * half-hour data is present, skips offsets whose heartYesterday flag is set, and wraps to 0 at
     * 5.
     */
    private int heartDayCounter = 0;
    private static final int TRY_COUNT_PROBLEM = 5;
    private boolean sleepSecondTour = false;
    private boolean heartSecondTour = false;
    private int sportDayCounter = 0;

    /**
     * Gate shared by all four data types in foreground mode. Sending any request clears it, so no
     * further foreground request goes out until it is true again. In this class it is reset only
     * when a tick throws, but it is public, so other classes can set it.
     */
    public boolean isAsking = true;

    /**
     * Per-type count of target hits while mStatusActivity is false. A background read is sent on
     * the 20th hit, and every foreground hit resets all four counters to 0.
     */
    private int sleepAskCounter = 0;
    private int heartAskCounter = 0;
    private int stepAskCounter = 0;
    private int sportAskCounter = 0;

    /**
     * Skip flags for heart day offsets 1 to 4, checked in order as heartDayCounter advances. All
     * four are set once the counter wraps at 5.
     */
    public boolean heartYesterday = false;
    public boolean heartYesterday1 = false;
    public boolean heartYesterday2 = false;
    public boolean heartYesterday3 = false;
    /**
     * Set together when sleepDayCounter wraps at 5.
     */
    public boolean sleepYesterday = false;
    public boolean sleepYesterday1 = false;
    public boolean sleepYesterday2 = false;
    public boolean sleepYesterday3 = false;

    private static final String TAG = "X1_SCHEDULE_MANAGER";
    private ScheduleManager() {
    }
    private void initBLE() {
        mBManager = (BluetoothManager) MainApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBManager != null) {
            mBAdapter = mBManager.getAdapter();
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBScanner = mBAdapter.getBluetoothLeScanner();
        }
    }
    private void registerBluetoothStateListener() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerBluetoothStateListener(mBluetoothStateListener);
    }
    /**
     * Registered with the SDK in init; it only logs whether Bluetooth was turned on or off.
     */
    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean isOpen) {
            Logger.t(TAG).i("open=" + isOpen);
        }
    };
    /**
     * Meant to run once per instance. A second call schedules another periodic task on the same
     * executor, and a call after stopAll is rejected because the executor is shut down.
     */
    public void init() {
        //load local data
        DBHelper.getInstance().loadData();

        initBLE();
        registerBluetoothStateListener();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Scheduled after loadData, so every tick's database lookups follow the load. The
        // single-thread executor runs ticks one after another, never overlapping, and the first
        // tick runs at delay 0. The private counters are changed only by the tick and by stopAll.
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            // Everything in a tick sits inside this try. An exception escaping a
            // scheduleAtFixedRate task would cancel all later runs, so catching it keeps the
            // schedule going.
            try {
                SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                        "x1Data", Context.MODE_PRIVATE
                );
                sharedPreferences.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
                String deviceMacAddress = sharedPreferences.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);

                // Each tick adds one period to every counter, and a branch fires only when its
                // counter equals its target exactly, so each target must be a whole multiple of
                // MAIN_SYNC_TIME. For example, with a period of 5 and a step target of 30, the
                // step counter reads 5, 10 and so on and reaches 30 on the sixth tick, at 25
                // seconds. The heart counter starts one period below its target, so the very first
                // tick already fires a heart read.
                counterSyncHeart += SCHEDULE_TIMES.MAIN_SYNC_TIME;
                counterSyncSport += SCHEDULE_TIMES.MAIN_SYNC_TIME;
                counterSyncStep += SCHEDULE_TIMES.MAIN_SYNC_TIME;
                counterSyncSleep += SCHEDULE_TIMES.MAIN_SYNC_TIME;
                counterSyncConnection += SCHEDULE_TIMES.MAIN_SYNC_TIME;
                counterSyncServiceConnection += SCHEDULE_TIMES.MAIN_SYNC_TIME;

                //heart
                if (counterSyncHeart == SCHEDULE_TIMES.SYNC_HEALTH_DATA_TIME) {
                    // The counter is reset before the connection checks, so the next heart attempt
                    // comes a full interval later whether or not a request is sent.
                    counterSyncHeart = 0;

                    // Data reads need a non-null MAC value and a successful connection. Otherwise
                    // this target hit passes with no request.
                    if (deviceMacAddress != null
                            && Connection.getInstance().connectionStatus == CONNECTION_STATUS.ON_CONNECT_SUCCESS) {
                        // In foreground mode (mStatusActivity true), one day offset is read at a
                        // time, gated by isAsking. In background mode only offset 0 is read, on
                        // every 20th hit.
                        if (MainApplication.getInstance().mStatusActivity) {

                            // Any foreground hit restarts every background ask counter, so the
                            // 20-hit count starts over after each foreground period.
                            sleepAskCounter = 0;
                            heartAskCounter = 0;
                            stepAskCounter = 0;
                            sportAskCounter = 0;
                            if(isAsking){
                                Log.i(TAG,"SYNC_HEALTH_DATA_ASKING "+heartDayCounter);
                                isAsking = false;
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readOriginDataSingleDay(
                                        writeResponse,
                                        SyncHeart.getInstance().originDataListener,
                                        heartDayCounter,
                                        1,
                                        3
                                );
                                // Today's key is built in yyyy-MM-dd form. The offset advances
                                // only when the half-hour map already holds an entry for today.
                                String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                if(DBHelper.getInstance().dbOriginDataHalfHourData.get(currentDate) != null){
                                    heartDayCounter++;
                                    // Trace with all flags false: the offset goes 0, 1, 2, 3, 4,
                                    // then wraps to 0 and sets every flag. With every flag true,
                                    // an advance from 0 passes 1 to 4 through these checks,
                                    // reaches 5 and wraps at once, so from then on offset 0 is the
                                    // only one requested.
                                    if(heartYesterday && heartDayCounter==1){
                                        heartDayCounter++;
                                    }
                                    if(heartYesterday1 && heartDayCounter==2){
                                        heartDayCounter++;
                                    }
                                    if(heartYesterday2 && heartDayCounter==3){
                                        heartDayCounter++;
                                    }
                                    if(heartYesterday3 && heartDayCounter==4){
                                        heartDayCounter++;
                                    }
                                    if(heartDayCounter==5){
                                        heartDayCounter = 0;
                                        heartYesterday = true;
                                        heartYesterday1 = true;
                                        heartYesterday2 = true;
                                        heartYesterday3 = true;
                                    }
                                }
                            }else{
                                Log.i(TAG,"SYNC_HEALTH_DATA_NOT_ASKING");
                            }
                        } else {
                            // Background path: each heart target hit counts once, and the read of
                            // offset 0 goes out on the 20th hit without checking isAsking.
                            heartAskCounter++;
                            if (heartAskCounter == 20) {
                                heartAskCounter = 0;
                                Log.i(TAG,"SYNC_HEALTH_DATA_TIME");
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readOriginDataSingleDay(
                                        writeResponse,
                                        SyncHeart.getInstance().originDataListener,
                                        0,
                                        1,
                                        3
                                );
                            }else{
                                Log.i(TAG,"SYNC_HEALTH_DATA_NOT_TIME");
                            }
                        }
                    }
                }

                //step
                if (counterSyncStep == SCHEDULE_TIMES.SYNC_STEP_DATA_TIME) {
                    counterSyncStep = 0;

                    if (deviceMacAddress != null
                            && Connection.getInstance().connectionStatus == CONNECTION_STATUS.ON_CONNECT_SUCCESS) {
                        if (MainApplication.getInstance().mStatusActivity) {
                            sleepAskCounter = 0;
                            heartAskCounter = 0;
                            stepAskCounter = 0;
                            sportAskCounter = 0;
                            // Within a tick the branches run heart, step, sleep, sport. Once one
                            // of them sends a foreground request and clears isAsking, the later
                            // ones only log.
                            if(isAsking){
                                Log.i(TAG,"SYNC_STEP_DATA_ASKING "+heartDayCounter);
                                isAsking = false;
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportStep(
                                        writeResponse,
                                        SyncStep.getInstance().iSportDataListener
                                );
                            }else{
                                Log.i(TAG,"SYNC_STEP_DATA_NOT_ASKING");
                            }
                        } else {
                            stepAskCounter++;
                            if (stepAskCounter == 20) {
                                stepAskCounter = 0;
                                Log.i(TAG,"SYNC_STEP_DATA_TIME");
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportStep(
                                        writeResponse,
                                        SyncStep.getInstance().iSportDataListener
                                );
                            }else{
                                Log.i(TAG,"SYNC_STEP_DATA_NOT_TIME");
                            }
                        }
                    }
                }

                //sleep
                if (counterSyncSleep == SCHEDULE_TIMES.SYNC_SLEEP_DATA_TIME) {
                    counterSyncSleep = 0;

                    if (deviceMacAddress != null
                            && Connection.getInstance().connectionStatus == CONNECTION_STATUS.ON_CONNECT_SUCCESS) {
                        if (MainApplication.getInstance().mStatusActivity) {
                            sleepAskCounter = 0;
                            heartAskCounter = 0;
                            stepAskCounter = 0;
                            sportAskCounter = 0;
                            if(isAsking){
                                isAsking = false;
                                Log.i(TAG,"SYNC_SLEEP_DATA_ASKING "+sleepDayCounter);
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSleepDataFromDay(
                                        writeResponse,
                                        SyncSleep.getInstance().sleepDataListener,
                                        sleepDayCounter,
                                        3
                                );
                                // Unlike the heart path, the sleep offset advances while
                                // yesterday's entry is absent from dbSleepData and stays put once
                                // it is stored. Example: offset 0 with no entry for yesterday
                                // moves to 1, then 2, and on reaching 5 wraps to 0 and sets every
                                // sleep flag.
                                if(DBHelper.getInstance().dbSleepData.get(getYesterdayDateString()) == null){
                                    sleepDayCounter++;
                                    if(sleepDayCounter==5){
                                        sleepDayCounter = 0;
                                        sleepYesterday = true;
                                        sleepYesterday1 = true;
                                        sleepYesterday2 = true;
                                        sleepYesterday3 = true;
                                    }
                                }
                            }else{
                                Log.i(TAG,"SYNC_SLEEP_DATA_NOT_ASKING");
                            }
                        } else {
                            sleepAskCounter++;
                            if (sleepAskCounter == 20) {
                                sleepAskCounter = 0;
                                Log.i(TAG,"SYNC_SLEEP_DATA_TIME");
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSleepDataFromDay(
                                        writeResponse,
                                        SyncSleep.getInstance().sleepDataListener,
                                        0,
                                        3
                                );
                            }else{
                                Log.i(TAG,"SYNC_SLEEP_DATA_NOT_TIME");
                            }
                        }
                    }
                }
                //sport
                if (counterSyncSport == SCHEDULE_TIMES.SYNC_SPORT_DATA_TIME) {
                    counterSyncSport = 0;

                    if (deviceMacAddress != null
                            && Connection.getInstance().connectionStatus == CONNECTION_STATUS.ON_CONNECT_SUCCESS) {
                        if (MainApplication.getInstance().mStatusActivity) {
                            sleepAskCounter = 0;
                            heartAskCounter = 0;
                            stepAskCounter = 0;
                            sportAskCounter = 0;
                            if(isAsking){
                                isAsking = false;
                                Log.i(TAG,"SYNC_SPORT_DATA_ASKING");
                                // Sport reads take no day offset, so foreground and background
                                // requests are the same; only the gating differs.
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportModelOrigin(
                                        writeResponse,
                                        SyncSport.getInstance().sportModelOriginListener
                                );
                            }else{
                                Log.i(TAG,"SYNC_SPORT_DATA_NOT_ASKING");
                            }
                        } else {
                            sportAskCounter++;
                            if (sportAskCounter == 20) {
                                sportAskCounter = 0;
                                Log.i(TAG,"SYNC_SPORT_DATA_TIME");
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportModelOrigin(
                                        writeResponse,
                                        SyncSport.getInstance().sportModelOriginListener
                                );
                            }else{
                                Log.i(TAG,"SYNC_SPORT_DATA_NOT_TIME");
                            }
                        }
                    }
                }
                //connection && service connection
                if (counterSyncConnection == SCHEDULE_TIMES.SYNC_CONNECTION) {
                    counterSyncConnection = 0;
                }

                // The service check does not look at the watch connection and runs on its own
                // interval.
                if (counterSyncServiceConnection == SCHEDULE_TIMES.SYNC_SERVICE_CONNECTION) {
                    counterSyncServiceConnection = 0;
                    Log.i(TAG,"SYNC_SERVICE_CONNECTION");

                    // When AppNotificationManager is not among the running services, its component
                    // is disabled and re-enabled, and on API 24 and up it is then started as a
                    // service.
                    if (!isServiceRunning(AppNotificationManager.class)) {
                        toggleNotificationListenerService();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            MainApplication.getInstance().startService(new Intent(MainApplication.getInstance(), AppNotificationManager.class));
                            Log.d(TAG, "requestRebind");

                        }
                    }
                }
            } catch (Exception e) {
                Log.i(TAG,"ERROORRRR SCHEDULE");
                // A failed tick reopens isAsking, so the next foreground hit can send a request
                // again.
                isAsking = true;
                e.printStackTrace();
            }
        }, 0, SCHEDULE_TIMES.MAIN_SYNC_TIME, TimeUnit.SECONDS);
    }

    /**
     * Walks the running service list and matches by fully qualified class name. It returns false
     * when ActivityManager is unavailable.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(serviceInfo.service.getClassName())) { // check service name
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Disable comes before enable, so the component ends up enabled. DONT_KILL_APP keeps the app
     * process, and with it this schedule, running through both changes.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Current local time minus one calendar day; Calendar handles month and year ends.
     */
    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }
    /**
     * Formats as yyyy-MM-dd to match the keys looked up in dbSleepData.
     */
    private String getYesterdayDateString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(yesterday());
    }

    /**
     * shutdownNow cancels the periodic task and interrupts a tick in progress. Clearing manager
     * means later getInstance calls create a new instance, while this one cannot be scheduled
     * again.
     */
    public void stopAll() {
        scheduledExecutorService.shutdownNow();
        scheduledExecutorService.shutdown();
        manager = null;
        mBluetoothAdapter = null;

        mBluetoothStatus = false;

        counterSyncHeart = 0;
        counterSyncSport = 0;
        counterSyncSleep = 0;
        counterSyncConnection = 0;
    }

}
