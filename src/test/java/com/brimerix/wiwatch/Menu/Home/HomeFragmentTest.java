/*
 * Checks the Home screen's figures for today against the calorie target, and that they update when
 * ObServerHelper announces sport, heart and sleep changes. The helpers put records straight into
 * DBHelper's in-memory maps instead of the database, then the three notifications make Home read
 * them again. The burned total shown is today's sessions plus today's five-minute calorie records,
 * and the arc is that total as a percent of the target stored in preferences. The last test reads
 * ObServerHelper's private listener lists to count callbacks after repeated navigation.
 */
package com.brimerix.wiwatch.Menu.Home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.DbModel.DBOriginData;
import com.brimerix.wiwatch.DbModel.DBOriginHalfHourData;
import com.brimerix.wiwatch.DbModel.DBSleepData;
import com.brimerix.wiwatch.DbModel.DBSportModelOriginHeadData;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.Helper.ObServerHelper;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evmero.protocol.VPOperateManager.Watch;
import com.evmero.protocol.model.datas.TimeData;
import com.marcinmoskala.arcseekbar.ArcSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

/** Home is MainActivity's start screen; the sync classes fill DBHelper's caches and notify. */
public class HomeFragmentTest extends AppTestBase {

    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The asserts show the progress is the burned calories as a whole percent of the target.
     */
    private int arc() {
        return ((ArcSeekBar) main.findViewById(R.id.tv_home_fragment_progress_bar)).getProgress();
    }

    /** A training as SyncSport caches it: keyed by the print of its start time. */
    private static void training(String day, int hour, int seconds, double kcal) {
        DBSportModelOriginHeadData head = new DBSportModelOriginHeadData();
        head.setStartTime(new TimeData(day, hour, 5, 0).toString());
        head.setSportTime(seconds);
        head.setKcals(kcal);
        // The key is the print of the start time, so two sessions with the same day and hour
        // replace each other in the map.
        DBHelper.getInstance().dbSportModelOriginHeadData.put(head.getStartTime(), head);
    }

    /** A five-minute record with its calories, then today's total as SyncHeart computes it. */
    private static void fiveMinuteCalories(String day, int hour, double kcal) {
        DBOriginData data = new DBOriginData();
        data.setDate(day);
        data.setmTime(new TimeData(day, hour, 0, 0).toString());
        data.setCalValue(kcal);
        DBHelper.getInstance().dbOriginData.put(data.getmTime(), data);
        DBHelper.getInstance().calculateTodayHeartValues();
    }

    /**
     * Each event carries a null argument, yet the figures update, so Home reads DBHelper itself
     * rather than the argument.
     */
    private static void notifyAll3() {
        ObServerHelper.getInstance().notifySportChangeObservers(null);
        ObServerHelper.getInstance().notifyHeartChangeObservers(null);
        ObServerHelper.getInstance().notifySleepChangeObservers(null);
        idle();
    }

    private void openHomeWithTarget(int kcal) {
        // commit writes at once, so the target is stored before the activity reads it.
        prefs().edit().putInt("calorie_target", kcal).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void showsTodaysFiguresAgainstTargetAndRefreshesOnSyncEvents() {
        openHomeWithTarget(500);
        assertEquals("Ana Sayfa", main.mTitle.getText().toString());
        assertEquals("500 Kcal Hedef", text(R.id.tv_home_fragment_target_value));
        // Before any data arrives, every figure is zero.
        assertEquals("0 Kcal", text(R.id.tv_fragment_home_burned_calorie));
        assertEquals("0 adet", text(R.id.tv_home_fragment_trainings_count));
        assertEquals("0", text(R.id.tv_home_fragment_step_value));
        assertEquals("0sa 0dk", text(R.id.tv_home_fragment_sleep_value));

        // A 150 kcal session plus a 100 kcal record today make 250, half of the 500 target, so the
        // arc reads 50; yesterday's 400 and 900 are left out.
        training(Watch.day(0), 8, 3725, 150);      // today
        training(Watch.day(1), 8, 600, 400);       // yesterday: not today's
        fiveMinuteCalories(Watch.day(0), 9, 100);
        fiveMinuteCalories(Watch.day(1), 9, 900);  // yesterday: not today's
        DBOriginHalfHourData halfHour = new DBOriginHalfHourData();
        halfHour.setDate(Watch.day(0));
        halfHour.setAllStep(4321);
        halfHour.setAvgHeart(72);
        DBHelper.getInstance().dbOriginDataHalfHourData.put(halfHour.getDate(), halfHour);
        DBSleepData sleep = new DBSleepData();
        sleep.setDate(Watch.day(1));
        sleep.setAllSleepTime(455);
        // Home's sleep figure comes from the record dated yesterday: 455 minutes, shown as 07sa
        // 35dk.
        DBHelper.getInstance().dbSleepData.put(sleep.getDate(), sleep);
        notifyAll3();

        assertEquals("250 Kcal", text(R.id.tv_fragment_home_burned_calorie));
        assertEquals(50, arc());
        assertEquals("01:02:05", text(R.id.tv_home_fragment_trainings_value));
        assertEquals("1 adet", text(R.id.tv_home_fragment_trainings_count));
        assertEquals("4321", text(R.id.tv_home_fragment_step_value));
        assertEquals("72 bpm", text(R.id.tv_home_fragment_heart_value));
        assertEquals("07sa 35dk", text(R.id.tv_home_fragment_sleep_value));
    }

    /** Rule: each refresh swaps its own share (sport or heart) of the total, it never adds again. */
    @Test
    public void refreshReplacesEachCalorieShareInsteadOfAddingIt() {
        openHomeWithTarget(1000);
        DBOriginHalfHourData halfHour = new DBOriginHalfHourData();
        halfHour.setDate(Watch.day(0));
        DBHelper.getInstance().dbOriginDataHalfHourData.put(halfHour.getDate(), halfHour);
        training(Watch.day(0), 8, 60, 150);
        fiveMinuteCalories(Watch.day(0), 9, 100);
        notifyAll3();
        assertEquals("250 Kcal", text(R.id.tv_fragment_home_burned_calorie));

        // A further 50 kcal session and 20 kcal record bring the total to 150 + 50 + 100 + 20 =
        // 320; notifying twice would push the total past 320 if the shares were added instead of
        // replaced.
        training(Watch.day(0), 18, 60, 50);
        fiveMinuteCalories(Watch.day(0), 10, 20);
        notifyAll3();
        notifyAll3();

        assertEquals("320 Kcal", text(R.id.tv_fragment_home_burned_calorie));
        // 320 of the 1000 target is 32 percent.
        assertEquals(32, arc());
        assertEquals("2 adet", text(R.id.tv_home_fragment_trainings_count));
    }

    /**
     * Reads by name the size of a private list in ObServerHelper; renaming that field breaks this
     * test.
     */
    private static int listeners(String list) throws Exception {
        Field field = ObServerHelper.class.getDeclaredField(list);
        field.setAccessible(true);
        return ((List<?>) field.get(ObServerHelper.getInstance())).size();
    }

    /** Rule: leaving Home drops its refresh callbacks, so coming back often leaves just the shown view's. */
    @Test
    public void comingBackToHomeKeepsOneRefreshCallbackEach() throws Exception {
        openHomeWithTarget(500);
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // Three trips to Settings and back, each return showing Home again.
        for (int i = 0; i < 3; i++) {
            nav.setSelectedItemId(R.id.navigation_settings);
            idle();
            nav.setSelectedItemId(R.id.navigation_home);
            idle();
        }
        assertEquals(1, listeners("mHeartListener"));
        assertEquals(1, listeners("mSportListener"));
        assertEquals(1, listeners("mSleepListener"));

        // With a single sport callback, one refresh shows 150 just once.
        training(Watch.day(0), 8, 60, 150);
        notifyAll3();
        assertEquals("150 Kcal", text(R.id.tv_fragment_home_burned_calorie));
    }
}
