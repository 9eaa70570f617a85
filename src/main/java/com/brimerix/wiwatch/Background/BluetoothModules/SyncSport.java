/*
 * Receives workout summary headers from the watch protocol listener and stores each one once in
 * the database and in DBHelper's dbSportModelOriginHeadData map. Each header is keyed by the
 * string form of its start time. Per-record progress callbacks set ScheduleManager.isAsking to
 * false. onReadOriginComplete recalculates today's sport values in DBHelper, notifies sport
 * observers, and then sets isAsking back to true. Float progress and item lists are ignored.
 */
package com.brimerix.wiwatch.Background.BluetoothModules;

import android.util.Log;

import com.evmero.protocol.listener.data.ISportModelOriginListener;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;
import com.brimerix.wiwatch.Background.ScheduleManager;
import com.brimerix.wiwatch.DbModel.DBSportModelOriginHeadData;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.Helper.ObServerHelper;

import java.util.List;

public class SyncSport {

    private static final String TAG = "X1_SYNC_ACTIVITY";
    private static SyncSport mInstance = null;
    private static final Object lock = new Object();

    /**
     * Creates the single shared instance lazily while holding lock, so concurrent first callers
     * get the same object.
     */
    public static SyncSport getInstance() {
        synchronized (lock) {
            if (mInstance == null)
                mInstance = new SyncSport();
        }
        return mInstance;
    }


    /*******AKTİVİTE SENKRONİZASYON******/
    public int activityStatus = 3;
    public ISportModelOriginListener sportModelOriginListener = new ISportModelOriginListener() {
        @Override
        public void onReadOriginProgress(float v) {
        }

        @Override
        public void onReadOriginProgressDetail(int i, String date, int sport, int sportTime) {
            ScheduleManager.getInstance().isAsking = false;
        }

        @Override
        public void onReadOriginComplete() {

            Log.i(TAG, "SYNC_SPORT_DATA_FINISHED");
            // The totals are recalculated before observers are notified, so any observer that
            // reads them sees values that include the headers just stored.
            DBHelper.getInstance().calculateTodaySportValues();
            ObServerHelper.getInstance().notifySportChangeObservers(null);
            ScheduleManager.getInstance().isAsking = true;

        }

        @Override
        public void onHeadChangeListListener(SportModelOriginHeadData headData) {

            // The lookup key is startTime.toString(), the same string later written by
            // setStartTime and used for the put at the end, so a header already stored is skipped.
            DBSportModelOriginHeadData model = DBHelper.getInstance().dbSportModelOriginHeadData.get(headData.getStartTime().toString());
            if (model != null) {
                return;
            }


            DBSportModelOriginHeadData data = new DBSportModelOriginHeadData();

            data.setAverRate(headData.getAverRate());
            data.setCrc(headData.getCrc());
            data.setDistance(headData.getDistance());
            data.setKcals(headData.getKcals());
            data.setOxsporttimes(headData.getOxsporttimes());
            data.setPauseCount(headData.getPauseCount());
            data.setPeisu(headData.getPeisu());
            data.setRecordCount(headData.getRecordCount());
            data.setSportCount(headData.getSportCount());
            data.setSportTime(headData.getSportTime());
            // Start and stop times are stored as text produced by toString(), not as time values.
            data.setStartTime(headData.getStartTime().toString());
            data.setStepCount(headData.getStepCount());
            data.setStopTime(headData.getStopTime().toString());
            data.setSportType(headData.getSportType());


            data.save();
            // Caching after save keeps the duplicate check in step with the database.
            DBHelper.getInstance().dbSportModelOriginHeadData.put(data.getStartTime(), data);
        }

        @Override
        public void onItemChangeListListener(List<SportModelOriginItemData> list) {
        }
    };


}
