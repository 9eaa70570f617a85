/*
 * Shows and edits the user's sex, birth date, weight and height, kept in the "x1Data" shared
 * preferences. onCreateView builds the views, fills them from the stored values, then attaches
 * listeners in that order. The wheel listeners keep the latest picked strings in fields, and the
 * action registered with MainActivity reads those fields and the other views. It saves them and,
 * when the watch's stored address reports connected, also sends them with age and the stored step
 * and sleep targets through VPOperateManager.syncPersonInfo. onDestroy unregisters that action and
 * hides the activity's common button again.
 */
package com.brimerix.wiwatch.Menu.Settings.PersonalSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.brimerix.wiwatch.Consts.CSEX;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Utils.OnActionEvent;
import com.brimerix.wiwatch.Utils.WriteResponse;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps its editing state in fields that the wheel listeners write and the registered action
 * reads.
 */
public class PersonalSettingsFragment extends Fragment {

    private static final String TAG = "Notification";
    private ViewHolder mViewHolder;
    /**
     * Passed as the write callback to every syncPersonInfo call from this screen.
     */
    private WriteResponse writeResponse = new WriteResponse();
    private int age;
    /**
     * Integer wheel text joined with decimal wheel text, so "72" and ".5" give "72.5".
     */
    private String weight;
    /**
     * Holds an ESex constant's toString text, which is both stored under "sex" and turned back
     * into an ESex with valueOf.
     */
    private String sex;
    private int height;
    /**
     * Read from preferences just before a sync and forwarded unchanged inside PersonInfoData, like
     * sleepTarget.
     */
    private int stepTarget;
    private int sleepTarget;
    private FunctionSocailMsgData socialMsgData;
    private KProgressHUD hud;

    /**
     * Set only by the wheel listeners. They are the sole source of the weight and height the
     * action saves.
     */
    private String selectedWeightValue;
    private String selectedWeightDoubleValue;
    private String selectedHeightValue;

    /**
     * Must run before initializeViewData and initializeViewListeners, since both use mViewHolder.
     * The three wheels get identical Holo styling and take their items from the getData lists.
     */
    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.weight = view.findViewById(R.id.wh_personal_settings_fragment_weight_picker);
        mViewHolder.weightDouble = view.findViewById(R.id.wh_personal_settings_fragment_weight_picker_double);
        mViewHolder.height = view.findViewById(R.id.wh_personal_settings_fragment_height_picker);
        mViewHolder.male = view.findViewById(R.id.rb_personal_settings_fragment_male);
        mViewHolder.female = view.findViewById(R.id.rb_personal_settings_fragment_female);
        mViewHolder.birthDate = view.findViewById(R.id.iv_personal_settings_fragment_birth_date);
        mViewHolder.sex = view.findViewById(R.id.rg_personal_settings_fragment_sex);

        mViewHolder.weight.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance())); // 文本数据源
        mViewHolder.weight.setSkin(WheelView.Skin.Holo);
        mViewHolder.weight.setWheelData(getDataWeight());  // 数据集合

        WheelView.WheelViewStyle weight_style = new WheelView.WheelViewStyle();
        weight_style.selectedTextSize = 20;
        weight_style.textSize = 16;
        weight_style.backgroundColor = android.R.color.transparent;
        weight_style.textColor = R.color.white;
        weight_style.selectedTextColor = R.color.white;
        weight_style.holoBorderColor = R.color.app_main3;
        mViewHolder.weight.setStyle(weight_style);

        mViewHolder.weightDouble.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance())); // 文本数据源
        mViewHolder.weightDouble.setSkin(WheelView.Skin.Holo);
        mViewHolder.weightDouble.setWheelData(getDataWeightDouble());  // 数据集合

        WheelView.WheelViewStyle weightDouble_style = new WheelView.WheelViewStyle();
        weightDouble_style.selectedTextSize = 20;
        weightDouble_style.textSize = 16;
        weightDouble_style.backgroundColor = android.R.color.transparent;
        weightDouble_style.textColor = R.color.white;
        weightDouble_style.selectedTextColor = R.color.white;
        weightDouble_style.holoBorderColor = R.color.app_main3;
        mViewHolder.weightDouble.setStyle(weightDouble_style);

        mViewHolder.height.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance())); // 文本数据源
        mViewHolder.height.setSkin(WheelView.Skin.Holo);
        mViewHolder.height.setWheelData(getDataHeight());  // 数据集合

        WheelView.WheelViewStyle height_style = new WheelView.WheelViewStyle();
        height_style.selectedTextSize = 20;
        height_style.textSize = 16;
        height_style.backgroundColor = android.R.color.transparent;
        height_style.textColor = R.color.white;
        height_style.selectedTextColor = R.color.white;
        height_style.holoBorderColor = R.color.app_main3;
        mViewHolder.height.setStyle(height_style);
    }

    /**
     * Item index is value minus 30, so "72" sits at index 42. There are 221 items, from 30 to 250.
     */
    private List<String> getDataWeight() {
        List<String> list = new ArrayList<>();

        for(int i = 30; i <= 250; i++) {
            list.add(""+i);
        }
        return list;
    }
    /**
     * Each item carries its leading dot so that plain concatenation with an integer item forms a
     * decimal string. There are ten items, ".0" to ".9".
     */
    private List<String> getDataWeightDouble() {
        List<String> list = new ArrayList<>();

        for(int i = 0; i <= 9; i++) {
            list.add("."+i);
        }
        return list;
    }
    /**
     * Item index is value minus 50, so "175" sits at index 125. There are 201 items, from 50 to
     * 250.
     */
    private List<String> getDataHeight() {
        List<String> list = new ArrayList<>();

        for(int i = 50; i <= 250; i++) {
            list.add(""+i);
        }
        return list;
    }

    /**
     * Any stored sex other than CSEX.MAN, including none at all, checks the female button.
     */
    private void initializeViewData(View view) {
        SharedPreferences sharedPrefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);

        String userSex = sharedPrefs.getString("sex", PREF_FILES.NOT_EXIST_STRING);
        if(CSEX.MAN.equals(userSex)) {
            mViewHolder.male.setChecked(true);
        } else {
            mViewHolder.female.setChecked(true);
        }

        String weight_data = sharedPrefs.getString("weight", PREF_FILES.NOT_EXIST_STRING);
        int height_data = sharedPrefs.getInt("height", PREF_FILES.NOT_EXIST_INT);
        String birthDate = sharedPrefs.getString("birth_date", PREF_FILES.NOT_EXIST_STRING);
        sharedPrefs.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);

        // Expects the stored form "yyyy-M-d", as written on save, e.g. "1990-4-7" splits to year
        // 1990, month 4, day 7. Index 1 is 1-based, so it is shifted to DatePicker's 0-based month
        // below. With no date saved yet the picker keeps today.
        if (birthDate != null) {
            String[] arr = birthDate.split("-");

            mViewHolder.birthDate.updateDate(Integer.valueOf(arr[0]), Integer.valueOf(arr[1])-1, Integer.valueOf(arr[2]));
        }

        // The stored int is turned into text because the list holds strings. An int outside 50 to
        // 250 is not found, and indexOf gives -1.
        int selectedHeightIndex = getDataHeight().indexOf(height_data+"");
        mViewHolder.height.setSelection(selectedHeightIndex);

        // With no weight saved yet the wheels keep their first items.
        if (weight_data != null) {
            // String.split takes a regex, so the dot is escaped. "72.5" splits into "72" and "5",
            // which select index 42 and then ".5" at index 5. A value with no dot leaves the
            // decimal wheel untouched.
            String[] weight_arr = weight_data.split("\\.");

            int selectedWeightIndex = getDataWeight().indexOf(weight_arr[0]);
            mViewHolder.weight.setSelection(selectedWeightIndex);

            if (weight_arr.length > 1) {
                int selectedWeightIndexDouble = getDataWeightDouble().indexOf("."+weight_arr[1]);
                mViewHolder.weightDouble.setSelection(selectedWeightIndexDouble);
            }
        }
    }

    /**
     * The view parameter is not read. Everything goes through mViewHolder and the selection
     * fields.
     */
    private void initializeViewListeners(final View view) {

        mViewHolder.weight.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedWeightValue = (String) mViewHolder.weight.getSelectionItem();
            }
        });

        mViewHolder.height.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedHeightValue = (String) mViewHolder.height.getSelectionItem();
            }
        });

        mViewHolder.weightDouble.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedWeightDoubleValue = (String) mViewHolder.weightDouble.getSelectionItem();
            }
        });


        // Runs when MainActivity fires the registered action. It gathers the values, optionally
        // syncs, always saves locally, then leaves the screen.
        listener = new OnActionEvent() {
            @Override
            public void action() {
                SharedPreferences sharedPrefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);

                stepTarget = sharedPrefs.getInt("step_target", PREF_FILES.NOT_EXIST_INT);
                sleepTarget = sharedPrefs.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);
                weight = selectedWeightValue + selectedWeightDoubleValue;
                height = Integer.valueOf(selectedHeightValue);
                // Truncates toward zero for the watch: "72.5" becomes 72.
                int weight_int = (int) Double.parseDouble(weight);
                // DatePicker months are 0-based, so one is added. The same 1-based month feeds
                // getAge and the stored date text.
                int month = mViewHolder.birthDate.getMonth() + 1;

                // Any checked id other than the female button, including none, yields MAN.
                if(mViewHolder.sex.getCheckedRadioButtonId() == R.id.rb_personal_settings_fragment_female) {
                    sex = ESex.WOMEN.toString();
                } else {
                    sex = ESex.MAN.toString();
                }
                // This local shadows the age field. It is what goes into PersonInfoData and the
                // "age" preference.
                int age = getAge(mViewHolder.birthDate.getYear(), month, mViewHolder.birthDate.getDayOfMonth());
                sharedPrefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
                String address = sharedPrefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
                // Stays 0 when no device address is stored, so the sync branch is skipped.
                int status = 0;
                if(address != null) {
                    status = BluetoothUtils.getConnectStatus(address);
                }
                // Only a connected status from BluetoothUtils.getConnectStatus leads to a sync with
                // the watch. Otherwise the values are only saved on the phone.
                if(status == Constants.STATUS_DEVICE_CONNECTED) {
                    // The listener repeats the local save when the watch reports back. The code
                    // below does not wait for it.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).syncPersonInfo(writeResponse, new IPersonInfoDataListener() {
                        @Override
                        public void OnPersoninfoDataChange(EOprateStauts eOprateStauts) {
                            SharedPreferences sharedPrefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                            String date = mViewHolder.birthDate.getYear() + "-" + month + "-" + mViewHolder.birthDate.getDayOfMonth();
                            sharedPrefs.edit().putString("sex", sex).apply();
                            int age_int = getAge(mViewHolder.birthDate.getYear(), month,mViewHolder.birthDate.getDayOfMonth());
                            sharedPrefs.edit().putString("birth_date", date).apply();
                            sharedPrefs.edit().putString("weight", selectedWeightValue + selectedWeightDoubleValue).apply();
                            sharedPrefs.edit().putInt("height", Integer.valueOf(selectedHeightValue)).apply();
                            sharedPrefs.edit().putInt("age", age_int).apply();
                        }
                    }, new PersonInfoData(ESex.valueOf(sex), height, weight_int, age, stepTarget, sleepTarget));
                }
                // Month and day are written without zero padding. Year Y, month 4, day 7 gives
                // "Y-4-7", the form initializeViewData splits on "-".
                String date = mViewHolder.birthDate.getYear() + "-" + month + "-" + mViewHolder.birthDate.getDayOfMonth();
                sharedPrefs.edit().putString("sex", sex).apply();
                sharedPrefs.edit().putString("birth_date", date).apply();
                sharedPrefs.edit().putString("weight", selectedWeightValue + selectedWeightDoubleValue).apply();
                sharedPrefs.edit().putInt("height", Integer.valueOf(selectedHeightValue)).apply();
                sharedPrefs.edit().putInt("age", age).apply();
                // Shown after the local save whatever the connection status. onBackPressed then
                // closes the screen.
                Toasty.success(MainActivity.getInstance(), "Başarı ile kaydedildi", Toast.LENGTH_LONG, true).show();
                MainActivity.getInstance().onBackPressed();
            }
        };
        // The same instance is kept in listener so onDestroy can unregister exactly it.
        MainActivity.getInstance().registerAction(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getChildFragmentManager();
        View rootView = inflater.inflate(R.layout.fragment_personal_settings, container, false);
        // Paired with the GONE call in onDestroy.
        MainActivity.getInstance().setVisibilityCommonButton(View.VISIBLE);

        initializeViewHolder(rootView);
        initializeViewData(rootView);
        initializeViewListeners(rootView);

        return rootView;
    }

    /**
     * Assigned in initializeViewListeners and read in onDestroy to unregister.
     */
    private OnActionEvent listener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before hiding the button, so the action cannot fire for a destroyed screen.
        MainActivity.getInstance().unregisterAction(listener);
        MainActivity.getInstance().setVisibilityCommonButton(View.GONE);
    }

    /**
     * Caches the found views so the listeners and action reach them without repeated lookups.
     */
    private class ViewHolder {
        WheelView weight;
        WheelView weightDouble;
        WheelView height;
        RadioButton male;
        RadioButton female;
        RadioGroup sex;
        DatePicker birthDate;
    }

    // month is 1-based here
    private int getAge(int year, int month, int day){
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar months are 0-based, so the 1-based month is shifted back. Other Calendar fields
        // keep the current time, which the comparisons below ignore.
        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Month and day are compared, not the day of the year, which a leap day shifts by one.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)))
        {
            age--;
        }

        return age;
    }
}
