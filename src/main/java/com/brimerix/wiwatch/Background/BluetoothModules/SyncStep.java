/*
 * Receives the current step count from the watch and writes it into today's record in DBHelper's
 * dbOriginDataHalfHourData map. It then saves that record and notifies heart observers. If there
 * is no record for today, the count is only logged. In both cases ScheduleManager.isAsking is set
 * to true when the callback ends.
 */
package com.brimerix.wiwatch.Background.BluetoothModules;

import android.util.Log;

import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.SportData;
import com.brimerix.wiwatch.Background.ScheduleManager;
import com.brimerix.wiwatch.DbModel.DBOriginHalfHourData;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.Helper.ObServerHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SyncStep {

    private static final String TAG = "X1_SYNC_STEP";
    private static SyncStep mInstance = null;
    private static final Object lock = new Object();

    public SyncStep() {

    }

    /**
     * Creates the single shared instance lazily while holding lock; the public constructor still
     * lets other code create separate instances.
     */
    public static SyncStep getInstance() {
        synchronized (lock) {
            if (mInstance == null)
                mInstance = new SyncStep();
        }
        return mInstance;
    }


    /*****ADIM VERİLERİ İÇİN KULLANIYORUZ ******/
    public int healthStatus = 4;
    public ISportDataListener iSportDataListener;
    private boolean mProgress = true;

    {
        // The listener is built in an instance initializer, so each SyncStep object, including one
        // made through the public constructor, gets its own listener.
        iSportDataListener = new ISportDataListener() {
            @Override
            public void onSportDataChange(SportData sportData) {

                Log.i(TAG, String.valueOf(sportData.getStep()));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = sdf.format(Calendar.getInstance().getTime());
                // The key is today's date as "yyyy-MM-dd" from the device clock, so a count that
                // arrives just after midnight goes to the new day's record, if that record exists.
                DBOriginHalfHourData model = DBHelper.getInstance().dbOriginDataHalfHourData.get(currentDate);
                if (model != null) {

                    // The stored total is replaced with the latest count from the watch, not added
                    // to it.
                    model.setAllStep(sportData.getStep());
                    model.save();
                    ObServerHelper.getInstance().notifyHeartChangeObservers(null);
                }
                ScheduleManager.getInstance().isAsking = true;
            }
        };

    }

}
