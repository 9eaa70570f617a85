/*
 * Receives heart-rate and activity records read from the watch through originDataListener and
 * stores them. Each five-minute record is saved once per time key, both to the database and to
 * DBHelper's cache. Half-hour records are reduced to an average, maximum and minimum heart rate
 * per date, creating or overwriting that date's row. When the read completes, today's values are
 * recalculated, observers are notified and ScheduleManager.isAsking is raised.
 */
package com.brimerix.wiwatch.Background.BluetoothModules;

import android.util.Log;

import com.evmero.protocol.listener.data.IOriginDataListener;
import com.evmero.protocol.model.datas.HalfHourRateData;
import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.OriginHalfHourData;
import com.brimerix.wiwatch.Background.ScheduleManager;
import com.brimerix.wiwatch.Consts.YESTERDAY;
import com.brimerix.wiwatch.DbModel.DBOriginData;
import com.brimerix.wiwatch.DbModel.DBOriginHalfHourData;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.Helper.ObServerHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SyncHeart {
    private static final String TAG = "X1_SYNC_HEALTH";

    private static SyncHeart mInstance = null;
    private static final Object lock = new Object();
    private boolean mProgress = true;
    public int healthStatus = 4;

    public static SyncHeart getInstance(){
        synchronized (lock){
            if (mInstance == null){
                mInstance = new SyncHeart();
            }
            return mInstance;
        }
    }

    /**
     * While a read is in progress, onReadOriginProgressDetail lowers isAsking, and
     * onReadOriginComplete raises it again.
     */
    public IOriginDataListener originDataListener = new IOriginDataListener() {
        @Override
        public void onOringinFiveMinuteDataChange(OriginData originData) {
            // Each YESTERDAY constant is a day offset passed to getYesterdayDateString. The first
            // matching date sets its ScheduleManager flag, and this happens even for records that
            // are skipped below as duplicates.
            if (originData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_COUNT))) {
                ScheduleManager.getInstance().heartYesterday = true;
            } else if (originData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_1_COUNT))) {
                ScheduleManager.getInstance().heartYesterday1 = true;
            } else if (originData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_2_COUNT))) {
                ScheduleManager.getInstance().heartYesterday2 = true;
            } else if (originData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_3_COUNT))) {
                ScheduleManager.getInstance().heartYesterday3 = true;
            }
            // The cache is keyed by the record's time string, so a record read a second time is
            // dropped instead of being saved again.
            DBOriginData hasValue = DBHelper.getInstance().dbOriginData.get(originData.getmTime().toString());
            if (hasValue != null){
                return;
            }
            DBOriginData dbOriginData = new DBOriginData();
            dbOriginData.setAllPackage(originData.getAllPackage());
            dbOriginData.setCalcType(originData.getCalcType());
            dbOriginData.setCalValue(originData.getCalValue());
            dbOriginData.setDate(originData.getDate());
            dbOriginData.setDisValue(originData.getDisValue());
            dbOriginData.setHighValue(originData.getHighValue());
            dbOriginData.setLowValue(originData.getLowValue());
            dbOriginData.setmTime(originData.getmTime().toString());
            dbOriginData.setPackageNumber(originData.getPackageNumber());
            dbOriginData.setRateValue(originData.getRateValue());
            dbOriginData.setSportValue(originData.getSportValue());
            dbOriginData.setStepValue(originData.getStepValue());
            dbOriginData.setTempOne(originData.getTempOne());
            dbOriginData.setTempTwo(originData.getTempTwo());
            dbOriginData.setWear(originData.getWear());
            dbOriginData.save();

            // Stored under the same key used for the lookup above, so later copies of this record
            // are caught.
            DBHelper.getInstance().dbOriginData.put(dbOriginData.getmTime(), dbOriginData);

        }

        @Override
        public void onOringinHalfHourDataChange(OriginHalfHourData originHalfHourData) {
            // An empty list is skipped because the row's date comes from the first entry.
            if(originHalfHourData.getHalfHourRateDatas().size() == 0){
                return;
            }
            DBOriginHalfHourData halfHourData = DBHelper.getInstance().dbOriginDataHalfHourData.get(originHalfHourData.getHalfHourRateDatas().get(0).getDate());
            if (halfHourData == null){
                DBOriginHalfHourData dbOriginHalfHourData = new DBOriginHalfHourData();
                dbOriginHalfHourData.setAllStep(originHalfHourData.getAllStep());
                dbOriginHalfHourData.setDate(originHalfHourData.getHalfHourRateDatas().get(0).getDate());

                int sumHeart = 0;
                int avgHeartCountUp = 0;
                int maxHeart = 0;
                // 400 acts as a ceiling that any real reading lowers. Readings of 0 are left out,
                // and if every reading is 0 the row keeps max 0 and min 400. Example: rates 0, 72,
                // 80 and 65 give a sum of 217 over 3 readings, so avg 72 by integer division, max
                // 80 and min 65.
                int minHeart = 400;
                for (HalfHourRateData rateData: originHalfHourData.getHalfHourRateDatas()) {
                    if (rateData.getRateValue() != 0){
                        sumHeart += rateData.getRateValue();
                        avgHeartCountUp ++;
                        if (rateData.getRateValue() > maxHeart){
                            maxHeart = rateData.getRateValue();
                        }
                        if (rateData.getRateValue() < minHeart){
                            minHeart = rateData.getRateValue();
                        }
                    }
                }
                // no non-zero readings gives an average of 0
                sumHeart = avgHeartCountUp == 0 ? 0 : (int) Math.floor(sumHeart/avgHeartCountUp);
                dbOriginHalfHourData.setAvgHeart(sumHeart);
                dbOriginHalfHourData.setMaxHeart(maxHeart);
                dbOriginHalfHourData.setMinHeart(minHeart);
                dbOriginHalfHourData.save();
                DBHelper.getInstance().dbOriginDataHalfHourData.put(dbOriginHalfHourData.getDate(), dbOriginHalfHourData);
            } else {
                int sumHeart = 0;
                int avgHeartCountUp = 0;
                int maxHeart = 0;
                int minHeart = 400;
                for (HalfHourRateData rateData: originHalfHourData.getHalfHourRateDatas()) {
                    if (rateData.getRateValue() != 0){
                        sumHeart += rateData.getRateValue();
                        avgHeartCountUp ++;
                        if (rateData.getRateValue() > maxHeart){
                            maxHeart = rateData.getRateValue();
                        }
                        if (rateData.getRateValue() < minHeart){
                            minHeart = rateData.getRateValue();
                        }
                    }
                }
                halfHourData.setAllStep(originHalfHourData.getAllStep());
                sumHeart = avgHeartCountUp == 0 ? 0 : (int) Math.floor(sumHeart/avgHeartCountUp);
                halfHourData.setAvgHeart(sumHeart);
                halfHourData.setMaxHeart(maxHeart);
                halfHourData.setMinHeart(minHeart);
                halfHourData.save();
                DBHelper.getInstance().dbOriginDataHalfHourData.put(halfHourData.getDate(), halfHourData);
            }

        }

        @Override
        public void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage) {
            // Lowered on every progress step while the read runs.
            ScheduleManager.getInstance().isAsking = false;
        }

        @Override
        public void onReadOriginProgress(float progress) {
        }

        @Override
        public void onReadOriginComplete() {
            Log.i(TAG, "SYNC_HEART_DATA_FINISHED");
            DBHelper.getInstance().calculateTodayHeartValues();
            ObServerHelper.getInstance().notifyHeartChangeObservers(null);
            ScheduleManager.getInstance().isAsking = true;
        }
    };

    /**
     * Adds offset days to the current date and time, so an offset of -1 gives the same moment one
     * day earlier.
     */
    private Date yesterday(int offset) {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return cal.getTime();
    }

    private String getYesterdayDateString(int offset) {
        // Formats the date as yyyy-MM-dd in the default time zone. The date checks above match
        // only when the watch's dates use this same form.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(yesterday(offset));
    }
}
