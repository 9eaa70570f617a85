/*
 * Tests the splash screen's start-up: it hides the action bar, starts ServiceManager and enqueues
 * one WorkManager job tagged "WiWatchWorker". Some time later it opens the wizard, or the main
 * screen once a birth date is stored, and finishes itself. Both tests poll for the started
 * activity because the next screen is not opened during setup().
 */
package com.brimerix.wiwatch.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.Background.ServiceManager;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.Wizard.WizardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SplashScreenActivityTest extends AppTestBase {

    private Intent startAndWait(SplashScreenActivity splash) throws Exception {
        Intent[] next = new Intent[1];
        // Polls with 5000 as the limit until some activity has been started; the one-cell array
        // lets the lambda pass the intent out.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    @Test
    public void firstRunStartsServiceAndWorkerThenOpensWizard() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertTrue(!splash.getSupportActionBar().isShowing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceManager.class.getName(), service.getComponent().getClassName());
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("WiWatchWorker").get();
        // Exactly one work item under the tag: the worker is enqueued once per splash start.
        assertEquals(1, work.size());

        Intent next = startAndWait(splash);
        assertNotNull("splash opened nothing", next);
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after opening the next screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedBirthDateOpensMainScreen() throws Exception {
        // A stored "birth_date" makes the splash open MainActivity; commit() writes it
        // synchronously, before the activity is built.
        prefs().edit().putString("birth_date", "1990-5-4").commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), startAndWait(splash).getComponent().getClassName());
    }
}
