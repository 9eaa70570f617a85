/*
 * WorkManager job that brings the app's services back when they are not running. Each run checks
 * the running service list for ServiceManager and starts it through
 * MainApplication.startServiceManager if it is absent. It then checks AppNotificationManager and,
 * if that is absent, toggles its component and requests a rebind. doWork always reports success,
 * so WorkManager never retries a run, whatever the checks found.
 */
package com.brimerix.wiwatch.Background;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.NotificationService.AppNotificationManager;

public class WorkerRequest extends Worker {
    private static final String TAG = "WORKER_REQUEST";

    public WorkerRequest(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

    }

    @NonNull
    @Override
    public Result doWork() {
        serviceControl();
        return Result.success();
    }

    /**
     * Disable comes before enable, so the component ends up enabled. DONT_KILL_APP keeps the
     * process alive while the component flips.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void serviceControl() {


        // The two checks are independent: a missing ServiceManager is restarted even when the
        // listener is running, and the other way round.
        if (!isServiceRunning(ServiceManager.class)) {
            MainApplication.getInstance().startServiceManager();
        }

        if (!isServiceRunning(AppNotificationManager.class)) {
            // Disabling and re-enabling the component prompts the system to rebind the
            // notification listener. On API 24 and up a rebind is also requested directly (a
            // background start of the service is refused from API 26).
            toggleNotificationListenerService();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationListenerService.requestRebind(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class));
                Log.d(TAG, "requestRebind");

            }
        }
    }

    /**
     * Matches running services by fully qualified class name. An unavailable ActivityManager
     * counts as not running, which leads the caller to restart the service.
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
}
