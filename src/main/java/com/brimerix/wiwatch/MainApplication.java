/*
 * Keeps the one Application object in a static field set in onCreate, so other classes can reach
 * it and the state it shares: the Bluetooth service intent, the watch's message-support data and
 * the flag that tells whether the main activity is on screen. At startup it turns off the watch
 * library's debug logging, initializes LitePal and then starts ServiceManager.
 */
package com.brimerix.wiwatch;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.util.VPLogger;
import com.brimerix.wiwatch.Background.ServiceManager;

import org.litepal.LitePal;

public class MainApplication extends Application {

    private static final String TAG = "X1_MAIN_APPLICATION";
    private static MainApplication instance;
    public Intent intentBluetoothService;

    public FunctionSocailMsgData socialMsgData;
    public boolean mStatusActivity = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        VPLogger.setDebug(false);
        LitePal.initialize(this);

        startServiceManager();
    }

    public void startServiceManager() {
        try {
            Log.i(TAG, "APP_BLUETOOTH_SERVICE_STARTER");
            // From Android 8 a service started this way must use startForegroundService, and that
            // service then has to call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(new Intent(this, ServiceManager.class));
            } else {
                this.startService(new Intent(this, ServiceManager.class));
            }
        } catch (Exception e) {
            Log.e("Error:", e.toString());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return instance;
    }
}
