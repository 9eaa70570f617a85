/*
 * Runs WorkerRequest once through WorkManager and checks what it restarts. When neither
 * ServiceManager nor AppNotificationManager is listed as running, the worker starts
 * ServiceManager, asks for one listener rebind and leaves the listener component enabled. When
 * both are listed as running, it starts nothing and asks for no rebind. runWorker clears earlier
 * service starts first, so only the worker's own starts are seen.
 */
package com.brimerix.wiwatch.Background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.NotificationService.AppNotificationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.ArrayList;
import java.util.List;

public class WorkerRequestTest extends AppTestBase {

    /** Runs WorkerRequest once through the app's WorkManager and waits until it succeeded. */
    private void runWorker() throws Exception {
        shadowOf(app).clearStartedServices();
        OneTimeWorkRequest request = OneTimeWorkRequest.from(WorkerRequest.class);
        // getWorkInfoById returns a future; waitFor polls it for up to 10 s until the state is
        // finished, and the finished state must then be SUCCEEDED.
        WorkManager.getInstance(app).enqueue(request);
        WorkInfo[] info = new WorkInfo[1];
        assertTrue("worker did not finish", waitFor(() -> {
            try {
                info[0] = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return info[0] != null && info[0].getState().isFinished();
        }, 10000));
        assertEquals(WorkInfo.State.SUCCEEDED, info[0].getState());
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        Intent intent;
        // getNextStartedService removes each intent as it returns it, so this drains the recorded
        // starts.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void restartsStoppedServiceAndNotificationListener() throws Exception {
        runWorker();

        List<String> started = startedServices();
        assertTrue(started.toString(), started.contains(ServiceManager.class.getName()));
        // the listener is rebound, not started: Android refuses a service start from the background
        assertFalse(started.toString(), started.contains(AppNotificationManager.class.getName()));
        assertEquals(1, ShadowNotificationListenerService.getRebindRequestCount());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, AppNotificationManager.class)));
    }

    @Test
    public void leavesRunningServicesAlone() throws Exception {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // setServices fills the list the shadow activity manager reports as running, here both
        // ServiceManager and AppNotificationManager.
        for (Class<?> type : new Class<?>[]{ServiceManager.class, AppNotificationManager.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, type);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);

        runWorker();

        // null: the worker started no service at all.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, ShadowNotificationListenerService.getRebindRequestCount());
    }
}
