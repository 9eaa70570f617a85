/*
 * Builds a wheel of 50 calorie labels, selects the one that matches the stored preference, and
 * keeps the label the wheel last reports in selectedValue. onCreateView shows MainActivity's
 * common button and registers a save action with MainActivity. That action parses selectedValue,
 * writes it as an int to the preferences file, shows a toast and goes back. onDestroy unregisters
 * the same action object and hides the button again, so the action and the button's visibility
 * last exactly as long as the fragment.
 */
package com.brimerix.wiwatch.Menu.Settings.CalorieTarget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Utils.OnActionEvent;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for the daily calorie target, chosen from a wheel of hundreds. The watch's
 * profile has no calorie target, so the value is only stored on the phone, where Home reads it.
 */
public class CalorieTargetSettingsFragment extends Fragment
{
    private ViewHolder mViewHolder;
    /**
     * Label text of the item the wheel last reported as selected; the save action turns it into an
     * int.
     */
    private String selectedValue;
    /**
     * Kept in a field so onDestroy can unregister the same object that was registered.
     */
    private OnActionEvent listener;

    private class ViewHolder
    {
        WheelView calorie;
    }

    private void InitializeViewHolder(View view)
    {
        mViewHolder = new ViewHolder();

        mViewHolder.calorie = view.findViewById(R.id.wh_fragment_calorie_target);
        mViewHolder.calorie.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.calorie.setSkin(WheelView.Skin.Holo);
        mViewHolder.calorie.setWheelData(getData());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        mViewHolder.calorie.setStyle(style);
    }

    /**
     * Labels are plain numbers from 100 to 5000 in steps of 100, the wizard's list, so each label
     * parses straight to the stored kcal.
     */
    private List getData()
    {
        List list = new ArrayList();

        // Gives 50 labels where index i-1 holds i*100: index 0 is "100" and index 49 is "5000".
        for(int i = 1; i <= 50; i++)
            list.add("" + (i * 100));

        return list;
    }

    private void InitializeViewData(View view)
    {
        // Reads the same file and key that the save action writes.
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(PREF_FILES.PREF_FILE, Context.MODE_PRIVATE);

        // A stored value that is missing or not a multiple of 100 in that range gives index -1.
        int index = getData().indexOf(""+sharedPreferences.getInt(PREF_FILES.CALORIE_TARGET, PREF_FILES.NOT_EXIST_INT));

        // The index is value/100 - 1, so a stored 2000 selects index 19.
        mViewHolder.calorie.setSelection(index);
    }

    private void InitializeViewListeners(View view)
    {
        mViewHolder.calorie.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener()
        {
            @Override
            public void onItemSelected(int position, Object o)
            {
                // Reads the wheel's current item rather than the callback's arguments, and keeps
                // it as text until the save action runs.
                selectedValue = (String)mViewHolder.calorie.getSelectionItem();
            }
        });

        listener = new OnActionEvent()
        {
            @Override
            public void action()
            {
                SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(PREF_FILES.PREF_FILE, Context.MODE_PRIVATE);
                // apply updates the in-memory preferences at once and writes the disk copy in the
                // background, so reads made right after this already see the new target.
                sharedPreferences.edit().putInt(PREF_FILES.CALORIE_TARGET, Integer.parseInt(selectedValue)).apply();
                Toasty.success(MainActivity.getInstance(), "Başarı ile kaydedildi",Toast.LENGTH_LONG, true).show();
                MainActivity.getInstance().onBackPressed();
            }
        };

        // MainActivity holds this action until onDestroy unregisters it.
        MainActivity.getInstance().registerAction(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Stays visible for the life of this screen; onDestroy sets it back to GONE.
        MainActivity.getInstance().setVisibilityCommonButton(View.VISIBLE);
        View view = inflater.inflate(R.layout.fragment_calorie_target_settings, container, false);
        // The holder must be built first, because the data and listener steps both read
        // mViewHolder.
        InitializeViewHolder(view);
        InitializeViewData(view);
        InitializeViewListeners(view);
        return view;
    }

    public void onDestroy()
    {
        super.onDestroy();
        MainActivity.getInstance().unregisterAction(listener);
        MainActivity.getInstance().setVisibilityCommonButton(View.GONE);
    }
}
