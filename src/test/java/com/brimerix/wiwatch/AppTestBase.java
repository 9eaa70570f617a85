/*
 * setUpHost runs before each test and tearDownHost after it, and both call clearStatics, so
 * leftovers from neither the previous test nor this one reach the next. setUpHost then takes the
 * application and nulls WorkManagerImpl's two static instances, because WorkManager.initialize
 * throws when an instance is already set. It then initializes WorkManager with a default
 * configuration and grants every permission the package requests. Subclasses use prefs, received,
 * idle and waitFor to read stored state and the simulated watch, and to drive the main looper.
 */
package com.brimerix.wiwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.brimerix.wiwatch.Background.ScheduleManager;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.settings.ContentSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: does the host's part (WorkManager as its manifest provider would, the
 * permissions the app asks for) and clears the process-wide state that Robolectric keeps in static
 * fields from one test to the next (the app's singletons, the simulated watch).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Class names relative to com.brimerix.wiwatch; for each, clearStatics nulls its non-final
     * static fields of its own type, so a class listed here is reset only if its instance is held
     * that way.
     */
    private static final String[] SINGLETONS = {
            "MainActivity", "Wizard.WizardActivity", "Splash.SplashScreenActivity", "Device.DeviceScanActivity",
            "Background.ScheduleManager", "Background.BluetoothModules.Connection",
            "Background.BluetoothModules.DeviceControl", "Background.BluetoothModules.SyncHeart",
            "Background.BluetoothModules.SyncStep", "Background.BluetoothModules.SyncSleep",
            "Background.BluetoothModules.SyncSport", "Helper.DBHelper", "Helper.ObServerHelper",
            "Menu.Settings.Alarm.AlarmSettingsFragment", "Menu.Settings.Alarm.AlarmAddSettingsFragment"};

    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        clearStatics();
        app = RuntimeEnvironment.getApplication();
        setStatic(WorkManagerImpl.class, "sDelegatedInstance", null);
        setStatic(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(app, new Configuration.Builder().build());
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDownHost() throws Exception {
        clearStatics();
    }

    private static void clearStatics() throws Exception {
        // Stopped first, while the instance is still reachable through the static field that the
        // loop below nulls.
        if (ScheduleManager.isInstance()) {
            ScheduleManager.getInstance().stopAll();
        }
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.brimerix.wiwatch." + name);
            for (Field field : type.getDeclaredFields()) {
                // Only fields declared with the class itself as type are nulled, such as a static
                // MainActivity field in MainActivity; other statics keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Class<?> call = Class.forName("com.brimerix.wiwatch.PhoneServices.CallController");
        // Puts the call state back to idle with no call in progress, so one test's call does not
        // carry into the next.
        setStatic(call, "lastState", TelephonyManager.CALL_STATE_IDLE);
        setStatic(call, "isIncoming", false);
        setStatic(call, "callStartTime", null);
        // Clears the simulated watch, including the contents that received() reads.
        VPOperateManager.reset();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared in type itself, not inherited ones, and
        // throws NoSuchFieldException otherwise, which fails the setup.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The app's preferences file ("x1Data"). */
    protected SharedPreferences prefs() {
        return app.getSharedPreferences("x1Data", Context.MODE_PRIVATE);
    }

    /** What the simulated watch received, one "TYPE title: content" line each. */
    protected static List<String> received() {
        List<String> out = new ArrayList<>();
        // A content of type X with title T and content C becomes "X T: C".
        for (ContentSetting c : VPOperateManager.watch().getReceivedContents()) {
            out.add(c.getMsgType() + " " + c.getTitle() + ": " + c.getContent());
        }
        return out;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        // Runs only the tasks due now, without moving the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper in real time until the condition holds or the time is up. */
    protected static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Checked before each step, so a condition that already holds returns true at once without
        // idling.
        while (!condition.getAsBoolean()) {
            // With millis 2000 this gives about 40 rounds of 50 ms looper time plus 50 ms real
            // sleep before returning false.
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // The real sleep gives threads that the looper does not drive time to make progress.
            Thread.sleep(50);
        }
        return true;
    }
}
