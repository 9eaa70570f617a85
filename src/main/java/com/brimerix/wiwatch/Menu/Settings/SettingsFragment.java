/*
 * Main settings screen that shows the paired watch's connection state, MAC address, name and
 * battery level, and routes taps on its rows to other screens. Device details come from the
 * private "x1Data" shared preferences and are read in initializeViewData, at view creation and
 * again from onResume. Row clicks go to onClick, which asks MainActivity to open a named fragment.
 * The connection row instead either disconnects the watch and clears the stored device keys, or
 * launches DeviceScanActivity. The battery value arrives asynchronously from the watch SDK and is
 * written into the view when its listener fires.
 */
package com.brimerix.wiwatch.Menu.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.data.IBatteryDataListener;
import com.evmero.protocol.model.datas.BatteryData;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.Device.DeviceScanActivity;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Utils.WriteResponse;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    private ViewHolder mViewHolder;
    private String mDeviceMacAddress;
    private String mDeviceName;
    private String mDeviceFirmwareName;
    private boolean mConnection = false;
    /**
     * One response object shared by the battery read and the disconnect call.
     */
    private WriteResponse writeResponse = new WriteResponse();

    /**
     * Holds views looked up once in initializeViewHolder; the LinearLayout rows are the clickable
     * entries and the TextViews are the values filled in by initializeViewData.
     */
    private class ViewHolder {
        LinearLayout notification;
        LinearLayout support;
        LinearLayout stepTarget;
        LinearLayout calorieTarget;
        LinearLayout sleepTarget;
        LinearLayout connection;
        LinearLayout personalSettings;
        TextView connectionText;
        TextView watchName;
        TextView connectionStatus;
        TextView macAddress;
        TextView batteryLevel;
    }

    private void initializeViewHolder(View v) {
        mViewHolder = new ViewHolder();

        mViewHolder.notification = v.findViewById(R.id.bt_fragment_band_settings_notification);
        mViewHolder.calorieTarget = v.findViewById(R.id.bt_fragment_band_settings_calorie_target);
        mViewHolder.support = v.findViewById(R.id.bt_fragment_band_settings_support);
        mViewHolder.sleepTarget = v.findViewById(R.id.bt_fragment_band_settings_sleep_target);
        mViewHolder.stepTarget = v.findViewById(R.id.bt_fragment_band_settings_step_target);
        mViewHolder.connection = v.findViewById(R.id.bt_fragment_band_settings_connection);
        mViewHolder.connectionText = v.findViewById(R.id.tv_fragment_band_settings_connection);
        mViewHolder.personalSettings = v.findViewById(R.id.bt_fragment_band_personal_settings);
        mViewHolder.watchName = v.findViewById(R.id.tv_fragment_band_settings_watch_name_value);
        mViewHolder.connectionStatus = v.findViewById(R.id.tv_fragment_band_settings_connection_status_value);
        mViewHolder.macAddress = v.findViewById(R.id.tv_fragment_band_settings_mac_number_value);
        mViewHolder.batteryLevel = v.findViewById(R.id.tv_fragment_band_settings_version_battery_status_value);

        // All seven row layouts get this fragment as their click handler, so onClick must switch
        // on each row's id.
        mViewHolder.notification.setOnClickListener(this);
        mViewHolder.support.setOnClickListener(this);
        mViewHolder.sleepTarget.setOnClickListener(this);
        mViewHolder.stepTarget.setOnClickListener(this);
        mViewHolder.connection.setOnClickListener(this);
        mViewHolder.calorieTarget.setOnClickListener(this);
        mViewHolder.personalSettings.setOnClickListener(this);
    }

    private void initializeViewListeners(View v) { }

    private void initializeViewData(View v) {

        // Same preference file and keys that the connection row clears in onClick, so a refresh
        // after clearing falls back to the NOT_EXIST defaults.
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);

        mDeviceMacAddress = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        mDeviceName = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);

        // Asks the Bluetooth library for the live link state of the stored MAC rather than using
        // the saved device_status flag.
        if (BluetoothUtils.getConnectStatus(mDeviceMacAddress) == Constants.STATUS_DEVICE_CONNECTED){
            // Three-way status: connected, a MAC is saved but the link is not up yet, or
            // no device is saved at all.
            mViewHolder.connectionStatus.setText("Bağlı");
        }else if (mDeviceMacAddress != PREF_FILES.NOT_EXIST_STRING ){
            mViewHolder.connectionStatus.setText("Bağlantı Deniyor");
        }else{
            mViewHolder.connectionStatus.setText("Bağlı Değil");
        }

        // Shows the stored MAC as read, which is the NOT_EXIST_STRING default when no device is
        // saved.
        mViewHolder.macAddress.setText(mDeviceMacAddress);

        // The battery is only requested while the link is up; otherwise the battery field keeps
        // whatever text it already had.
        if(mDeviceMacAddress != null && BluetoothUtils.getConnectStatus(mDeviceMacAddress) == Constants.STATUS_DEVICE_CONNECTED){
            // readBattery returns before the level is known and the listener updates the view
            // later; for example, a reported level of 3 shows "%75".
            VPOperateManager.getMangerInstance(MainApplication.getInstance()).readBattery(writeResponse, new IBatteryDataListener() {
                @Override
                public void onDataChange(BatteryData batteryData) {
                    // the watch reports the battery level in steps of 25 percent
                    mViewHolder.batteryLevel.setText("%" + 25 * batteryData.getBatteryLevel());
                }
            });
        }

        // A second pass over the preferences supplies the connection flag, the MAC and the device
        // name under its own key, and these values decide the connection row's label and the watch
        // name text.
        mConnection = prefs.getBoolean("device_status", PREF_FILES.NOT_EXIST_BOOLEAN);
        mDeviceMacAddress = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        mDeviceName = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);

        // The label for the connection row depends only on whether a MAC is saved, not on the live
        // link state.
        if (mDeviceMacAddress != PREF_FILES.NOT_EXIST_STRING){
            mViewHolder.connectionText.setText("Bağlantıyı Unut");
        }else{
            mViewHolder.connectionText.setText("Bağlan");
        }

        if (mDeviceName != PREF_FILES.NOT_EXIST_STRING){
            mViewHolder.watchName.setText(mDeviceName);
        }else {
            mViewHolder.watchName.setText("XXX");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getChildFragmentManager();

        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        // Sets the shared activity title, since the title view is a field of MainActivity and not
        // of this fragment.
        MainActivity.getInstance().mTitle.setText("Ayarlar");

        initializeViewHolder(v);
        initializeViewData(v);
        initializeViewListeners(v);

        return v;
    }



    @Override
    public void onResume() {
        // initializeViewData is called with null after this, which works because it only touches
        // views already held in mViewHolder.
        super.onResume();
        // Refreshes on every return to this screen, so a watch paired in DeviceScanActivity
        // appears without recreating the fragment.
        initializeViewData(null);
    }

    @Override
    public void onClick(View v) {
        // Every tap, including one on the connection row, makes the activity's back button visible
        // first.
        MainActivity.getInstance().setVisibilityBackButton(View.VISIBLE);
        switch (v.getId()) {
            case R.id.bt_fragment_band_personal_settings:
                MainActivity.getInstance().callFragment("PersonalSettingsFragment");
                break;
            case R.id.bt_fragment_band_settings_notification:
                MainActivity.getInstance().callFragment("NotificationSettingsFragment");
                break;
            case R.id.bt_fragment_band_settings_calorie_target:
                MainActivity.getInstance().callFragment("CalorieTargetSettingsFragment");
                break;
            case R.id.bt_fragment_band_settings_support:
                MainActivity.getInstance().callFragment("SupportSettingsFragment");
                break;
            case R.id.bt_fragment_band_settings_connection:
                SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                // a saved device is forgotten, otherwise the pairing screen is opened
                if(prefs.getString("device_mac",PREF_FILES.NOT_EXIST_STRING) != null){
                    // Disconnects first, then removes the three stored device keys with separate
                    // edits, each applied asynchronously.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).disconnectWatch(writeResponse);
                    prefs.edit().remove("device_mac").apply();
                    prefs.edit().remove("device_name").apply();
                    prefs.edit().remove("device_status").apply();

                    // Redraws after a 1000 ms delay on a Handler bound to the calling thread, so
                    // the labels reflect the cleared preferences and the link state at that later
                    // moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initializeViewData(null);
                        }
                    },1000);
                }else{
                    startActivity(new Intent(MainActivity.getInstance(), DeviceScanActivity.class));
                }
                break;
            case R.id.bt_fragment_band_settings_step_target:
                MainActivity.getInstance().callFragment("StepTargetSettingsFragment");
                break;
            case R.id.bt_fragment_band_settings_sleep_target:
                MainActivity.getInstance().callFragment("SleepTargetSettingsFragment");
                break;
            default:
                break;
        }
    }
}
