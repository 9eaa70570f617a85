/*
 * Hosts the app's main window: a title bar with back and common buttons, above a bottom navigation
 * bar wired to a NavController. On creation and on each resume it checks whether this app has
 * notification-listener access. Without access, a dialog that cannot be cancelled sends the user
 * to the system settings; with access, a null stored MAC leads to a prompt to open the device scan
 * screen. When the saved watch is connected, it reads the watch's social-message support data into
 * the application object. Fragments drive the title bar through the visibility setters and
 * callFragment, and get common-button taps by registering OnActionEvent observers.
 */
package com.brimerix.wiwatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.Device.DeviceScanActivity;
import com.brimerix.wiwatch.Utils.OnActionEvent;
import com.brimerix.wiwatch.Utils.WriteResponse;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Assigned from the layout in onCreate; the visibility setters and callFragment need them set
     * first.
     */
    public  ImageView mBackButton;
    public  TextView mTitle;
    public  ImageView mCommonButton;

    /**
     * Set in onCreate and cleared in onDestroy together with mInstance.
     */
    private static FragmentManager mFragmentManager;

    private BottomNavigationView navView;
    private NavController navController;

    /**
     * Read and written under lock in getInstance and onDestroy, while onCreate assigns it
     * directly.
     */
    private static MainActivity mInstance;
    private static final Object lock = new Object();

    /**
     * Observers that run when the common button is tapped; registering and notifying each take a
     * separate lock object.
     */
    private final List<OnActionEvent> mListenerAction = new ArrayList<>();
    private final Object mLockListenerActionObserver = new Object();
    private final Object mLockListenerActionRegister = new Object();

    private OnActionEvent onActionEvent;
    /**
     * Write callback handed to the watch library's readSocialMsg call in onCreate.
     */
    private WriteResponse writeResponse = new WriteResponse();
    /**
     * Secure-settings key whose value lists the enabled notification listeners as flattened
     * component names joined by colons.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Intent action that opens the system screen where the user grants notification-listener
     * access.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    private AlertDialog enableNotificationListenerAlertDialog;
    private AlertDialog enableAutoStartListenerAlertDialog;
    /**
     * Kept so buildAlertConnection can tell whether its prompt is still on screen.
     */
    private AlertDialog connectionAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the activity as live on the application object; onStop and onDestroy clear the
        // flag and onResume sets it again.
        MainApplication.getInstance().mStatusActivity = true;

        // Runs before setContentView, so the permission or connect dialog is shown with this
        // activity as its context before the layout is set.
        getNotificationListenerPermission();

        mInstance = this;
        mFragmentManager = getSupportFragmentManager();

        setContentView(R.layout.activity_main);

        // View bileşenleri
        mBackButton = findViewById(R.id.bt_activity_main_back);
        mTitle = findViewById(R.id.tv_activity_main_title);
        mCommonButton = findViewById(R.id.bt_activity_main_common);

        // MainActivity Fragment btmNavigation
        navView = findViewById(R.id.nav_view);

        new AppBarConfiguration.Builder(R.id.navigation_home, R.id.navigation_analysis, R.id.navigation_settings).build();
        // Needs the layout set above, because the nav host fragment is looked up inside it.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Lets the bottom navigation tabs select destinations and follow the current one.
        NavigationUI.setupWithNavController(navView, navController);

        // OnClickListener'ı düğmelere ayarlayın
        mBackButton.setOnClickListener(this);
        mCommonButton.setOnClickListener(this);

        // Same preferences file and MAC key that getNotificationListenerPermission and onResume
        // read.
        SharedPreferences sharedPref = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        sharedPref.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
        String deviceMAC = sharedPref.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);

        // Saat bağlantısını kontrol ediyoruz (2: bağlı)
        if(deviceMAC != null && BluetoothUtils.getConnectStatus(deviceMAC) == Constants.STATUS_DEVICE_CONNECTED) {
            // Runs only while the saved watch reports connected; the library's callback stores the
            // support data on the application object.
            VPOperateManager.getMangerInstance(MainApplication.getInstance())
                    .readSocialMsg(writeResponse, new ISocialMsgDataListener() {
                        @Override
                        public void onSocialMsgSupportDataChange(FunctionSocailMsgData socialMsgData) {
                            MainApplication.getInstance().socialMsgData = socialMsgData;
                        }
                    });
        }

    }

    /**
     * Splits the setting on colons and returns true as soon as any entry's package equals this
     * app's package, so "com.brimerix.wiwatch/.Svc:other/.X" gives true on the first entry. A null
     * or empty setting gives false, and entries that do not parse are skipped.
     */
    private boolean isNotificationServiceEnabled() {

        String pkgName = getPackageName();

        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if(!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for(int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if(cn != null) {
                    if(TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * If access is missing, shows the permission dialog; if access is granted, moves on to the
     * connect prompt when no MAC is stored.
     */
    private void getNotificationListenerPermission() {
        // Bildirim listenerService'ın izni verilmemişse
        if(! isNotificationServiceEnabled()) {
            // İzin istiyoruz
            enableNotificationListenerAlertDialog = buildNotificationServiceAlertDialog();
            enableNotificationListenerAlertDialog.show();
        } else {
            SharedPreferences sharedPref = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            String deviceMAC = sharedPref.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
            // Only a null stored value brings up the connect prompt.
            if(deviceMAC == null) {
                buildAlertConnection();
            }
        }
    }

    private AlertDialog buildNotificationServiceAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by touch or back, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setTitle("Akıllı Saat Bildirim Gönderimi");
        builder.setMessage("Akıllı saatinize çeşitli ugulamalardan gelen bildirimleri yönlendirebilmemiz için sizden sizin almamız gerekmektedir. " +
                "İzin veriyor musunuz? " +
                "Eğer kabul ediyorsanız Evet' e basıp uygulamaya izin vermeniz gerekmektedir.");

        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Opens the system listener-access screen; onResume checks access again when the
                // user returns.
                startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Declining builds and shows the same dialog again, so the prompt comes back until
                // the user grants access.
                getNotificationListenerPermission();
            }
        });
        return(builder.create());
    }

    public void buildAlertConnection() {
        // onCreate and onResume both ask on the first start; a prompt already shown is kept.
        if (connectionAlertDialog != null && connectionAlertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Daha önce hiç saat bağlamadınız. Bağlamak istiyor musunuz?")
                .setCancelable(false)
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        Intent deviceFirst = new Intent(MainActivity.this, DeviceScanActivity.class);
                        startActivity(deviceFirst);
                    }
                })
                .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Stored so that a later call sees this dialog showing and returns early.
        connectionAlertDialog = builder.create();
        connectionAlertDialog.show();
    }

    /**
     * Offers the same choice as buildAlertConnection with a not-connected message, but keeps no
     * reference and shows a new dialog on every call.
     */
    public void buildAlertConnectionV2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Saatiniz bağlı değil. Bağlamak istiyor musunuz?")
                .setCancelable(false)
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        Intent deviceFirst = new Intent(MainActivity.this, DeviceScanActivity.class);
                        startActivity(deviceFirst);
                    }
                })
                .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns the instance stored by onCreate; before any onCreate, or once it is destroyed, it
     * creates one with the constructor, which has no context or views.
     */
    public static MainActivity getInstance() {
        // The lock makes the null check and the assignment one step with respect to onDestroy
        // clearing the field.
        synchronized (lock) {
            if(mInstance == null) {
                mInstance = new MainActivity();
            }
            return mInstance;
        }
    }


    // Geri düğmesi Dinleyici
    @Override
    public void onClick(View view) {

        // Dispatches by view id: the back button runs the activity's back handling, and the common
        // button notifies every registered observer.
        switch (view.getId()) {
            case R.id.bt_activity_main_back:
                onBackPressed();
                break;

            case R.id.bt_activity_main_common:
                notifyActionObservers();
                break;
        }
    }

    // Parçada geri düğmesini kullanmamız gerekip gerekmediğine bağlı olarak geri düğmesini göster/gizle
    public void setVisibilityBackButton(int visibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE.
        mBackButton.setVisibility(visibility);
    }

    // fragmentand diğer düğmeleri kullanmamız gerekip gerekmediğine bağlı olarak paylaşım düğmesini göster/gizle
    public void setVisibilityCommonButton(int visibility) {
        mCommonButton.setVisibility(visibility);
    }

    // Fragmenti adıyla çağırın
    public void callFragment(String fragmentName) {
        // Unknown names do nothing.
        switch (fragmentName) {
            // HomeFragment
            case "AlarmSettingsFragment":
                // Each case navigates, then sets the title text; NavController throws if the
                // destination cannot be reached from the current one.
                navController.navigate(R.id.navigation_alarm);
                mTitle.setText("Alarm");
                break;
            case "AlarmAddSettingsFragment":
                navController.navigate(R.id.navigation_alarm_add);
                mTitle.setText("Alarm Ekle");
                break;
            case "MusicSettingsFragment":
                navController.navigate(R.id.navigation_music);
                mTitle.setText("Müzik");
                break;
            case "NotificationSettingsFragment":
                navController.navigate(R.id.navigation_notification);
                mTitle.setText("Bildirmler");
                break;
            case "SleepTargetSettingsFragment":
                navController.navigate(R.id.navigation_sleep_target);
                mTitle.setText("Uyku Hedefi");
                break;
            case "StepTargetSettingsFragment":
                navController.navigate(R.id.navigation_step_target);
                mTitle.setText("Adım Hedefi");
                break;
            case "TrainingsSettingsFragment":
                navController.navigate(R.id.navigation_trainings);
                mTitle.setText("Antrenmanlar");
                break;

            // SettingsFragement
            case "UnitSettingsFragment":
                navController.navigate(R.id.navigation_unit_settings);
                mTitle.setText("Birim Ayarları");
                break;
            case "PersonalSettingsFragment":
                navController.navigate(R.id.navigation_personal_settings);
                mTitle.setText("Kişisel Ayarlar");
                break;
            case "CalorieTargetSettingsFragment":
                navController.navigate(R.id.navigation_calorie_target);
                mTitle.setText("Kalori Hedefi");
                break;
            case "SupportSettingsFragment":
                navController.navigate(R.id.navigation_support);
                mTitle.setText("Destek");
                break;
        }


    }

    // Adds the observer only once
    public boolean registerAction(OnActionEvent onAction)
    {
        synchronized (mLockListenerActionRegister)
        {
            try
            {
                // A duplicate, judged by equals, returns false and leaves the list unchanged;
                // otherwise the method returns add's result, which is true for an ArrayList.
                if (mListenerAction.contains(onAction))
                {
                    return false;
                }
                return mListenerAction.add(onAction);
            } catch (Exception e)
            {
                return false;
            }
        }
    }

    //notify all observers obj
    public void notifyActionObservers(){
        // Walks the list by index in registration order and calls action on each observer on the
        // calling thread.
        synchronized (mLockListenerActionObserver) {
            for (int i = 0; i < mListenerAction.size(); i++) {
                OnActionEvent listener = mListenerAction.get(i);
                listener.action();
            }
        }
    }

    /**
     * Returns true only when the observer was present and got removed; an observer that is not in
     * the list gives false.
     */
    public boolean unregisterAction(OnActionEvent onAction) {
        try {
            if (mListenerAction.contains(onAction)) {
                return mListenerAction.remove(onAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sets the flag again after onStop cleared it.
        MainApplication.getInstance().mStatusActivity = true;
        // Repeats the check from onCreate each time the screen comes back, for example after the
        // user returns from the listener settings with access granted.
        if(isNotificationServiceEnabled()) {
            SharedPreferences sharedPref = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            String deviceMAC = sharedPref.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
            if(deviceMAC == null) {
                buildAlertConnection();
            }
        }
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop runs.
        MainApplication.getInstance().mStatusActivity = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().mStatusActivity = false;
        // The static references are dropped with the screen, so they do not keep a closed window;
        // a newer instance that already took them keeps them.
        synchronized (lock) {
            if (mInstance == this) {
                mInstance = null;
                mFragmentManager = null;
            }
        }
    }
}
