/*
 * Shows an animated splash screen while it sets up background work and the permissions the app
 * needs. onCreate starts the logo and text animations, opens the permission request, turns off the
 * protocol library's debug logging, restarts ServiceManager unless it is already running, and
 * enqueues a periodic WorkManager job unless one with the same tag is queued or running. The
 * permission request returns at once, so the service and worker start whatever the user answers.
 * Only the granted callback runs OpenNextScreenTask, which waits on a background thread and then
 * opens either the wizard or the main screen based on the stored birth date.
 */
package com.brimerix.wiwatch.Splash;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.evmero.protocol.util.VPLogger;
import com.brimerix.wiwatch.Background.ServiceManager;
import com.brimerix.wiwatch.Background.WorkerRequest;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.UIClasses.KenBurnsView;
import com.brimerix.wiwatch.Utils.WriteResponse;
import com.brimerix.wiwatch.Wizard.WizardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Splash screen that asks for permissions, starts the background service and the periodic worker,
 * then opens the setup wizard or main screen once permissions are granted.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private static final String TAG = "X1_SPLASH_SCREEN";
    /**
     * WORKER_NAME is the key that keeps the periodic work unique, while TAG_WORKER is the tag that
     * startWorkerJob uses to find existing work; the builder adds the tag, so both refer to the
     * same job.
     */
    private static final String WORKER_NAME = "WiWatchWorkerRequest";
    private static final String TAG_WORKER = "WiWatchWorker";
    /**
     * In minutes; 15 is the shortest interval WorkManager allows for periodic work.
     */
    private static final int REPEAT_INTERVAL = 15;
    /**
     * Ties the Bluetooth enable request started in checkBLE to its result in onActivityResult.
     */
    private final int REQUEST_CODE = 1;
    private BluetoothAdapter mBAdapter;
    private BluetoothManager mBManager;
    private ImageView mLogo;
    private TextView welcomeText, welcomeText1;
    /**
     * The starting value is 10 s, but OpenNextScreenTask sets it to 2000 before sleeping, so the
     * actual wait is 2 s.
     */
    private int SPLASH_SCREEN_TIME = 10*1000;
    private static SplashScreenActivity mInstance = null;
    private static final Object lock = new Object();
    private WriteResponse writeResponse = new WriteResponse();

    private String[] permissionList = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Chosen by getPermission on Android Q (API 29) and later; it currently holds the same entries
     * as permissionList, so both branches ask for the same set.
     */
    private String[] permissionListQ = new String[] {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // requireNonNull throws if the activity's theme supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Set content view

        setContentView(R.layout.activity_splash_screen);

        final KenBurnsView mKenBurnsView = findViewById(R.id.kv_activity_splash_screen_image);
        mLogo = findViewById(R.id.mtv_activity_splash_screen_logo);

        mKenBurnsView.setImageResource(R.mipmap.main_background);

        // The animations start before the permission dialog so the splash is already moving behind
        // it.
        animationImage();
        animationText();

        getPermission();

        VPLogger.setDebug(false);

        // Runs right after getPermission returns, before the user has answered, because the answer
        // arrives later through the PermissionHandler callbacks.
        startServices();
        startWorkerJob();
    }

    private void startWorkerJob(){

        Log.d(TAG, "APP_JOB_WORKER_STARTER");

        try {
            // get() on the returned future blocks the calling thread, here the main thread, until
            // WorkManager answers the query.
            ListenableFuture<List<WorkInfo>> statuses = WorkManager.getInstance(MainApplication.getInstance())
                    .getWorkInfosByTag(TAG_WORKER);

            // New work is enqueued only when no job with the tag is running or enqueued; REPLACE
            // then supersedes any earlier work left under the same unique name, such as one that
            // finished or was cancelled.
            if(!isWorkScheduled(statuses.get())){
                PeriodicWorkRequest myBackgroundWork =
                        new PeriodicWorkRequest.Builder(WorkerRequest.class,REPEAT_INTERVAL, TimeUnit.MINUTES).addTag(TAG_WORKER)
                                .build();

                WorkManager.getInstance(MainApplication.getInstance()).enqueueUniquePeriodicWork(
                        WORKER_NAME,
                        ExistingPeriodicWorkPolicy.REPLACE,
                        myBackgroundWork);
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean isWorkScheduled(List<WorkInfo> statuses) {
        // A null or empty list means nothing is scheduled.
        if (null == statuses || statuses.size() == 0) return false;
        boolean running = false;
        for (WorkInfo workStatus : statuses) {
            // ORs the result over every entry, so one live job is enough: states [SUCCEEDED,
            // ENQUEUED] give true, and [CANCELLED, FAILED] give false.
            running |= workStatus.getState() == WorkInfo.State.RUNNING | workStatus.getState() == WorkInfo.State.ENQUEUED;
        }
        return running;
    }

    private void startServices(){
        // When the service is not running, a stop is issued first; stopServiceManager catches any
        // exception, including the case where no intent has been stored yet.
        if(!isServiceRunning(ServiceManager.class)){
            stopServiceManager();
            startServiceManager();
        }else{
            Log.i(TAG, "Service still Running");
        }
    }

    private void startServiceManager() {

        try {
            Log.i(TAG,"bt service main");
            // The intent is kept on the application object so that stopServiceManager can later
            // stop the same component.
            MainApplication.getInstance().intentBluetoothService = new Intent(this, ServiceManager.class);
            startService(MainApplication.getInstance().intentBluetoothService);

        } catch (Exception e) {
            Log.e("Error:" , e.toString());
        }
    }

    public void stopServiceManager(){
        try {
            stopService(MainApplication.getInstance().intentBluetoothService);
        } catch (Exception e) {
            Log.e("Error:" , e.toString());
        }
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Same name comparison as in the mail task: true as soon as a running service's class name
        // equals the given class's fully qualified name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //Asks the user to enable Bluetooth if it is off
    private boolean checkBLE() {

        // Returns false once the enable dialog is launched; the answer comes back to
        // onActivityResult, which calls this again while Bluetooth is still off, so the user is
        // asked until it is enabled.
        if (!BluetoothUtils.isBluetoothEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_CODE);
            return false;
        } else {
            return true;
        }
    }

    public static SplashScreenActivity getInstance() {

        synchronized (lock) {
            if (mInstance == null) {
                mInstance = new SplashScreenActivity();
            }
            return mInstance;
        }
    }


    private void animationImage() {

        // Alpha is set to fully opaque so the logo is visible while the slide from top to center
        // plays.
        mLogo.setAlpha(1.f);
        Animation aniSlide = AnimationUtils.loadAnimation(this,R.anim.translate_top_to_center);
        mLogo.startAnimation(aniSlide);
    }

    private void animationText() {

        // Both texts fade from transparent to opaque over 500 ms after a 1700 ms delay, so they
        // are fully shown 2.2 s after onCreate.
        ObjectAnimator welcomeTextFadeIn = ObjectAnimator.ofFloat(welcomeText, "alpha", 0f, 1f);
        ObjectAnimator welcomeText1FadeIn = ObjectAnimator.ofFloat(welcomeText1, "alpha", 0f, 1f);

        welcomeTextFadeIn.setStartDelay(1700);
        welcomeTextFadeIn.setDuration(500);
        welcomeTextFadeIn.start();

        welcomeText1FadeIn.setStartDelay(1700);
        welcomeText1FadeIn.setDuration(500);
        welcomeText1FadeIn.start();
    }

    private void getPermission(){

        // Android Q is API level 29; the SDK level decides which permission array is passed to the
        // library.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        if (currentapiVersion >=  android.os.Build.VERSION_CODES.Q){
            // The library shows a rationale dialog with the given message and, for blocked
            // permissions, a dialog that leads to the app's settings; each outcome is routed to
            // the handler below.
            Permissions.check(SplashScreenActivity.this, permissionListQ, "Uygulamanın düzgün çalışabilmesi için gerekli izinleri vermelisiniz. Ayarlar Menüsüne giderek izinler sayfasından aktif hale getirebilirsiniz", new Permissions.Options()
                            .setRationaleDialogTitle("İzinler")
                            .setSettingsText("Ayarlar")
                            .setSettingsDialogMessage("Uygulamanın düzgün çalışabilmesi için gerekli izinleri vermelisiniz. Ayarlar Menüsüne giderek izinler sayfasından aktif hale getirebilirsiniz")
                            .setSettingsDialogTitle("Uyarı")
                    , new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            Log.i("TAG","onGranted");
                            // Each grant starts a new OpenNextScreenTask, which moves on to the
                            // next screen.
                            new OpenNextScreenTask().execute();
                        }

                        @Override
                        public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                            // permission denied, ask again
                            Log.i("TAG","onDenied");
                            // A denial asks again at once, so the flow only moves forward once
                            // every listed permission is granted.
                            getPermission();
                        }

                        @Override
                        public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                            Log.i("TAG","onBlocked");
                            // Defers to the library's default handling of already blocked
                            // permissions; the returned boolean tells the library whether the case
                            // was handled.
                            return super.onBlocked(context, blockedList);
                        }

                        @Override
                        public void onJustBlocked(Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedPermissions) {
                            // same permission has been blocked permanently.
                            Log.i("TAG","onJustBlocked");
                            // Re-asking here brings the permission flow back, so a permanent block
                            // also loops instead of reaching the next screen.
                            getPermission();
                        }
                    });

        }else{
            // Same texts and handler behavior as the Q branch, used with the older permission
            // array.
            Permissions.check(SplashScreenActivity.this, permissionList, "Uygulamanın düzgün çalışabilmesi için gerekli izinleri vermelisiniz. Ayarlar Menüsüne giderek izinler sayfasından aktif hale getirebilirsiniz", new Permissions.Options()
                            .setRationaleDialogTitle("İzinler")
                            .setSettingsText("Ayarlar")
                            .setSettingsDialogMessage("Uygulamanın düzgün çalışabilmesi için gerekli izinleri vermelisiniz. Ayarlar Menüsüne giderek izinler sayfasından aktif hale getirebilirsiniz")
                            .setSettingsDialogTitle("Uyarı")
                    , new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            Log.i("TAG","onGranted");
                            new OpenNextScreenTask().execute();
                        }

                        @Override
                        public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                            // permission denied, ask again
                            Log.i("TAG","onDenied");
                            getPermission();
                        }

                        @Override
                        public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                            Log.i("TAG","onBlocked");
                            return super.onBlocked(context, blockedList);
                        }

                        @Override
                        public void onJustBlocked(Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedPermissions) {
                            // same permission has been blocked permanently.
                            Log.i("TAG","onJustBlocked");
                            getPermission();
                        }
                    });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth enable request is handled; other request codes fall through to the
        // superclass.
        if (requestCode == REQUEST_CODE) {
            if (BluetoothUtils.isBluetoothEnabled()) {
                new OpenNextScreenTask();
            } else {
                checkBLE();
            }
        }
    }

    private class OpenNextScreenTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            SPLASH_SCREEN_TIME = 2000;
            try {
                // The sleep runs on the task's background thread, so the main thread stays free
                // and the splash animations keep playing during the wait.
                Thread.sleep(SPLASH_SCREEN_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Start activity
            SharedPreferences pref = MainApplication.getInstance().getSharedPreferences("x1Data", MODE_PRIVATE);
            // Reads the birth date saved in the "x1Data" preferences, with
            // PREF_FILES.NOT_EXIST_STRING returned when the key is absent.
            String  birthDate =  pref.getString("birth_date", PREF_FILES.NOT_EXIST_STRING);
            // A null birth date leads to the setup wizard and any other value to the main screen. The
            // read uses PREF_FILES.NOT_EXIST_STRING as its default.
            if(birthDate == null){
                Intent intent = new Intent(SplashScreenActivity.this, WizardActivity.class);
                startActivity(intent);
                // finish() removes the splash from the back stack, so pressing Back on the next
                // screen does not return here; the main screen branch does the same.
                finish();
            }else {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            return null;
        }

        private void initializeViewListeners() {}
    }
}
