/*
 * Android service that starts the app's background modules. onCreate runs initService, which on
 * API 26 and up creates a silent high-importance channel whose id is the package name and promotes
 * the service to the foreground with notification id 1. It then calls startService, which inits
 * ScheduleManager, Connection and DeviceControl in that order. onBind runs the same startup and
 * returns null, so binding clients get no interface.
 */
package com.brimerix.wiwatch.Background;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.brimerix.wiwatch.Background.BluetoothModules.Connection;
import com.brimerix.wiwatch.Background.BluetoothModules.DeviceControl;
import com.brimerix.wiwatch.R;

public class ServiceManager extends Service {

    private static final String TAG = "X1_SERVICE_MANAGER";


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not used.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG,"bt service onBind");
        startService();
        return null;
    }
    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG,"bt service onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG,"bt service onUnbind");
        return super.onUnbind(intent);
    }


    private static final String CHANNEL_ID = "11111";
    private static final String CHANNEL_NAME = "ForegroundServiceChannel";
    @Override
    public void onCreate() {
        super.onCreate();
        initService();
    }
    private void initService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getPackageName());
            // The channel must exist before a notification that names it is posted. setSound(null,
            // null) keeps it silent despite IMPORTANCE_HIGH.
            NotificationChannel channel = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(getPackageName());
            startForeground(1, notificationBuilder.build());
        }

        startService();
    }
    private void startService() {
        Log.i(TAG,"bt service startService");
        ScheduleManager.getInstance().init();
        Connection.getInstance().init();
        DeviceControl.getInstance().init();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Service Destroyed");
    }
}
