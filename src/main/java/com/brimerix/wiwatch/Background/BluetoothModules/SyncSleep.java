/*
 * Receives sleep records from the watch protocol's listener callbacks and stores each record once
 * per date, both in the database and in DBHelper's in-memory dbSleepData map. Before that check,
 * it sets a ScheduleManager flag when the record falls two, three, four or five days before today.
 * One shared instance, reached through getInstance(), holds the listener. onSleepProgressDetail
 * sets ScheduleManager's isAsking to false while a read runs, and onReadSleepComplete notifies
 * sleep observers and sets it back to true. Dates are compared as "yyyy-MM-dd" strings built from
 * the device clock.
 */
package com.brimerix.wiwatch.Background.BluetoothModules;

import android.util.Log;

import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.model.datas.SleepData;
import com.brimerix.wiwatch.Background.ScheduleManager;
import com.brimerix.wiwatch.Consts.YESTERDAY;
import com.brimerix.wiwatch.DbModel.DBSleepData;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.Helper.ObServerHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SyncSleep {

    private static final String TAG = "X1_SYNC_SLEEP";
    private static SyncSleep mInstance = null;
    private static final Object lock = new Object();

    /**
     * Creates the single shared instance lazily while holding lock, so two threads calling this
     * for the first time still get the same object.
     */
    public static SyncSleep getInstance() {
        synchronized (lock) {
            if (mInstance == null)
                mInstance = new SyncSleep();
        }
        return mInstance;
    }


    /******UYKU SENKRONAZISYON******/
    public ISleepDataListener sleepDataListener = new ISleepDataListener() {

        @Override
        public void onSleepDataChange(SleepData sleepData) {

            // Each branch rebuilds a date string from today's clock. YESTERDAY_1_COUNT is -2, so a
            // record dated two days back sets sleepYesterday, three days back sets
            // sleepYesterday1, and so on up to five days back. Any other date sets no flag.
            if (sleepData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_1_COUNT))) {
                ScheduleManager.getInstance().sleepYesterday = true;
            } else if (sleepData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_2_COUNT))) {
                ScheduleManager.getInstance().sleepYesterday1 = true;
            } else if (sleepData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_3_COUNT))) {
                ScheduleManager.getInstance().sleepYesterday2 = true;
            } else if (sleepData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_4_COUNT))) {
                ScheduleManager.getInstance().sleepYesterday3 = true;
            }


            // The date-keyed cache serves as the duplicate check: a date already cached is neither
            // saved nor cached again, but its day flag above has still been set.
            DBSleepData model = DBHelper.getInstance().dbSleepData.get(sleepData.getDate());
            if (model != null) {
                return;
            }

            DBSleepData dbSleepData = new DBSleepData();
            dbSleepData.setAllSleepTime(sleepData.getAllSleepTime());
            dbSleepData.setCali_flag(sleepData.getCali_flag());
            dbSleepData.setDate(sleepData.getDate());
            dbSleepData.setDeepSleepTime(sleepData.getDeepSleepTime());
            dbSleepData.setLowSleepTime(sleepData.getLowSleepTime());
            // The sleep-down and sleep-up values are stored in their toString() text form, so this
            // line throws if the protocol hands over null.
            dbSleepData.setSleepDown(sleepData.getSleepDown().toString());
            dbSleepData.setSleepLine(sleepData.getSleepLine());
            dbSleepData.setSleepQulity(sleepData.getSleepQulity());
            dbSleepData.setSleepUp(sleepData.getSleepUp().toString());
            dbSleepData.setWakeCount(sleepData.getWakeCount());
            dbSleepData.save();
            // Caching right after save keeps the next duplicate check in step with what is in the
            // database.
            DBHelper.getInstance().dbSleepData.put(dbSleepData.getDate(), dbSleepData);
        }

        @Override
        public void onSleepProgressDetail(String date, int sleepProgress) {
            // isAsking stays false while per-day progress arrives and turns true again only when
            // the read completes.
            ScheduleManager.getInstance().isAsking = false;

        }


        @Override
        public void onReadSleepComplete() {
            // Bildirim Çıkart
            ObServerHelper.getInstance().notifySleepChangeObservers(null);
            // Observers are notified with a null argument, so they get no data with the notice.
            Log.i(TAG, "SYNC_SLEEP_DATA_FINISHED");
            ScheduleManager.getInstance().isAsking = true;
        }

        @Override
        public void onSleepProgress(float progress) {
        }
    };

    //<editor-fold desc="GET DAY STRİNG">
    private String getYesterdayDateString(int val) {
        // A new formatter is made on every call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(yesterday(val));

    }

    /**
     * val is a day offset added to the current moment, so -2 gives the same clock time two days
     * ago; only the date part matters once it is formatted.
     */
    private Date yesterday(int val) {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, val);
        return cal.getTime();
    }

    //</editor-fold>
}
