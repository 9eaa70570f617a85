/*
 * Keeps one shared instance that caches the app's LitePal tables in memory and holds daily totals.
 * loadData reads four tables in full and fills one ConcurrentHashMap per table, keyed by each
 * row's time or date. It must run before the maps or calculateTodayHeartValues give useful
 * results. calculateTodayHeartValues sums the calorie values of today's rows from the origin-data
 * map. updateAutoStart writes a flag to the "x1Data" shared preferences.
 */
package com.brimerix.wiwatch.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimerix.wiwatch.DbModel.DBOriginData;
import com.brimerix.wiwatch.DbModel.DBOriginHalfHourData;
import com.brimerix.wiwatch.DbModel.DBSleepData;
import com.brimerix.wiwatch.DbModel.DBSportModelOriginHeadData;
import com.brimerix.wiwatch.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.LitePal;

public class DBHelper {

    private static final Object lock = new Object();
    private static DBHelper sInstance;
    public String mPhoneNumber;
    public int mPhoneStatus = 0;
    public ConcurrentHashMap<String, DBOriginData> dbOriginData = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, DBOriginHalfHourData> dbOriginDataHalfHourData = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, DBSleepData> dbSleepData = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, DBSportModelOriginHeadData> dbSportModelOriginHeadData = new ConcurrentHashMap<>();
    public int todayAvgHeart = 0;
    public double todayBurnedCalorie = 0;
    public double todayBurnedSportCalorie = 0;
    public int todaySportCount = 0;

    /**
     * The instance is created lazily under a static lock, so concurrent first calls still get the
     * same object.
     */
    public static DBHelper getInstance() {
        synchronized (lock) {
            if (sInstance == null)
                sInstance = new DBHelper();

            return sInstance;
        }
    }

    public void init() throws Exception {
    }

    /**
     * Rows are put into the existing maps, which are not cleared first. A second call overwrites
     * entries with the same key and keeps entries whose rows no longer exist. When two rows in one
     * table share a key, the last row read wins.
     */
    public void loadData() {
      List<DBSportModelOriginHeadData> dbSportModelOriginHeadDataList = LitePal.findAll(DBSportModelOriginHeadData.class);
      List<DBOriginData> dbOriginDataList = LitePal.findAll(DBOriginData.class);
      List<DBOriginHalfHourData> dbOriginHalfHourDataList = LitePal.findAll(DBOriginHalfHourData.class);
      List<DBSleepData> dbSleepDataList = LitePal.findAll(DBSleepData.class);

        for (DBSportModelOriginHeadData sportHeadData : dbSportModelOriginHeadDataList) {

            // Keyed by start time, so two sessions with the same start time collapse into one
            // entry.
            dbSportModelOriginHeadData.put(sportHeadData.getStartTime(), sportHeadData);
        }

        for (DBOriginData originData : dbOriginDataList) {

            dbOriginData.put(originData.getmTime(), originData);
        }

        for (DBOriginHalfHourData dbOriginHalfHourData : dbOriginHalfHourDataList) {

            dbOriginDataHalfHourData.put(dbOriginHalfHourData.getDate(), dbOriginHalfHourData);
        }

        for (DBSleepData sleepData : dbSleepDataList) {
            sleepData.getSleepUp().replace("[", "");
            sleepData.getSleepUp().replace("]", "");
            sleepData.getSleepUp().split(" ");
            dbSleepData.put(sleepData.getDate(), sleepData);
        }
    }

    public void calculateTodaySportValues() {
    }

    public void calculateTodayHeartValues() {
        // Today is formatted as year-month-day in the default locale and compared as a string with
        // each row's getDate, so rows only match if they store dates in that same pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());//获取当前时
        String today = formatter.format(curDate);

        double calorie = 0;
        // Example: two rows dated today with values 120.5 and 80 give 200.5. Rows from other days
        // are skipped, and with no matching rows the total is 0.
        for (DBOriginData data : DBHelper.getInstance().dbOriginData.values()) {
            if (data.getDate().equals(today))
                calorie += data.getCalValue();
        }
        // Only todayBurnedCalorie is written here. todayAvgHeart and the other totals keep their
        // values.
        todayBurnedCalorie = calorie;
    }

    public void updateAutoStart(int autoStart) {
        // The preferences file is private to the app. apply saves in the background instead of
        // blocking the way commit does.
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        sp.edit().putInt("auto_start", autoStart).apply();
    }
}
