package com.brimerix.wiwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start (not a test): runs the app under Robolectric as a phone would. Robolectric creates
 * MainApplication from the manifest; this runner does the host's part and no more: it initialises
 * WorkManager as its manifest provider would, grants the permissions the app asks for, launches the
 * launcher activity, starts the services the app starts, lets the main looper run in real time and
 * follows the activity the app opens next. At the end it saves target/start-screen.png and prints
 * the texts on the screen it settled on.
 * Run: mvn -B test -Dtest=AppStart (-Dstart.seconds=N to run longer than 8 s)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final Map<String, ServiceController<?>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric runs no manifest providers, so WorkManager is set up before any activity can
        // ask for it.
        WorkManager.initialize(app, new Configuration.Builder().build());
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Granted up front, so permission checks pass with no dialog to answer.
        shadowOf(app).grantPermissions(asked);

        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Long.getLong("start.seconds", 8));
        while (System.currentTimeMillis() < end) {
            // Drained every round, since the app may start services at any time, not only at
            // launch.
            startServices(app);
            // Taking the intent consumes it, so each started activity is launched once; one
            // without a component is skipped.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Only the newest activity is followed; earlier ones stay created but are no
                // longer read.
                activity = launch(next);
            }
            // idleFor advances the looper's clock 100 ms and runs what came due; the sleep lets
            // background threads keep pace in real time.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        View root = activity.getWindow().getDecorView().getRootView();
        // createBitmap throws on a zero width or height, so the screen must have been laid out by
        // now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "start-screen.png");
        // Creates target on a first run.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + out.getAbsolutePath());
        printTexts(root);
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Opens " + type.getSimpleName());
        // setup() takes the activity through create, start, resume and visible, as a phone shows
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private void startServices(Application app) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> controller = services.get(name);
            // One controller per service class: a later start runs onStartCommand on the same
            // instance, as for a running service.
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.startCommand(0, services.size());
        }
    }

    private void printTexts(View view) {
        // A hidden view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
