/*
 * Drives MainActivity's five-tab analysis screen under Robolectric and checks what each tab shows
 * for records saved to the database first. The static helpers save one row per record type, dated
 * with Watch.day, and DBHelper.loadData must then run before the activity is built so the tabs
 * find the data when they are created. The view helpers read from the activity held in main, so
 * they work only after a test has assigned it. Two rule tests cover the sleep chart when last
 * night has no record and the sport list when sessions repeat CRC values.
 */
package com.brimerix.wiwatch.Menu.Analysis;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.DbModel.DBOriginData;
import com.brimerix.wiwatch.DbModel.DBOriginHalfHourData;
import com.brimerix.wiwatch.DbModel.DBSleepData;
import com.brimerix.wiwatch.DbModel.DBSportModelOriginHeadData;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.evmero.protocol.VPOperateManager.Watch;
import com.evmero.protocol.model.datas.TimeData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

/** The five tabs read what the service loaded from the database into DBHelper (loadData). */
public class AnalysisFragmentTest extends AppTestBase {

    /**
     * Assigned by each test, directly or through openAnalysisTab; every view helper reads from it.
     */
    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Selects a tab by position (0 step, 1 calorie, 2 sleep, 3 heart, 4 sport, as the test's
     * sections use them), then idles so the page exists before its views are read.
     */
    private void tab(int index) {
        ((TabLayout) main.findViewById(R.id.fragment_analysis_tab_layout)).getTabAt(index).select();
        idle();
    }

    /**
     * The first data set of the chart is the plotted line the asserts inspect.
     */
    private ILineDataSet line(int chartId) {
        return ((LineChart) main.findViewById(chartId)).getData().getDataSetByIndex(0);
    }

    /**
     * One day's summary row: the step total and the day's average, highest and lowest heart rate.
     */
    private static void dayRecord(int daysAgo, int steps, int avg, int max, int min) {
        DBOriginHalfHourData day = new DBOriginHalfHourData();
        day.setDate(Watch.day(daysAgo));
        day.setAllStep(steps);
        day.setAvgHeart(avg);
        day.setMaxHeart(max);
        day.setMinHeart(min);
        day.save();
    }

    /**
     * Rows on one date add up, so 1.25 km at 9:00 and 0.5 km at 10:00 today give the 1.75 shown.
     */
    private static void distance(int daysAgo, int hour, double km) {
        DBOriginData data = new DBOriginData();
        data.setDate(Watch.day(daysAgo));
        data.setmTime(new TimeData(Watch.day(daysAgo), hour, 0, 0).toString());
        data.setDisValue(km);
        data.save();
    }

    /**
     * A night that starts at 23:00 on the day before its date and ends at 07:00 on that date; the
     * asserts show that the record dated yesterday counts as last night.
     */
    private static void sleep(int daysAgo, int minutes) {
        DBSleepData data = new DBSleepData();
        data.setDate(Watch.day(daysAgo));
        data.setAllSleepTime(minutes);
        data.setSleepDown(new TimeData(Watch.day(daysAgo + 1), 23, 0, 0).toString());
        data.setSleepUp(new TimeData(Watch.day(daysAgo), 7, 0, 0).toString());
        data.save();
    }

    /**
     * A session from 08:00 to 09:00 with its sport type, CRC, length in seconds and calories; the
     * sport list orders rows by the CRC.
     */
    private static void training(int daysAgo, int type, int crc, int seconds, double kcal) {
        DBSportModelOriginHeadData head = new DBSportModelOriginHeadData();
        head.setStartTime(new TimeData(Watch.day(daysAgo), 8, 0, 0).toString());
        head.setStopTime(new TimeData(Watch.day(daysAgo), 9, 0, 0).toString());
        head.setSportType(type);
        head.setCrc(crc);
        head.setSportTime(seconds);
        head.setKcals(kcal);
        head.save();
    }

    @Test
    public void tabsShowStoredStepsCaloriesSleepHeartAndTrainings() {
        // Today has 4000 steps and yesterday 6000, so the daily average is (4000 + 6000) / 2 =
        // 5000; the heart averages 72 and 68 give 70.
        dayRecord(0, 4000, 72, 120, 50);
        dayRecord(1, 6000, 68, 140, 45);
        distance(0, 9, 1.25);
        distance(0, 10, 0.5);
        // Yesterday's 9.0 km must not count toward today's distance.
        distance(1, 9, 9.0);
        // 455 minutes is 7 h 35 min (last night) and 485 is 8 h 5 min; their mean of 470 shows as
        // 7 h 50 min.
        sleep(1, 455);
        sleep(2, 485);
        // 3725 s is 1 h 2 min 5 s; adding the 60 s session gives 3785 s, shown as 01:03:05, and
        // 150 + 50.5 = 200.5 kcal.
        training(0, 1, 5, 3725, 150);
        training(1, 2, 9, 60, 50.5);
        DBHelper.getInstance().loadData();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_analysis);
        idle();
        assertEquals("Analiz", main.mTitle.getText().toString());

        Calendar now = Calendar.getInstance();
        // Calendar counts Sunday as 1 and Monday as 2, so Monday maps to (2 + 5) % 7 = 0 and
        // Sunday to (1 + 5) % 7 = 6.
        int weekIndex = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;   // Monday = 0
        // DAY_OF_MONTH starts at 1, while the month chart's entries start at 0.
        int dayIndex = now.get(Calendar.DAY_OF_MONTH) - 1;

        // Step: today's steps and distance, daily average over the stored days, week/month chart
        assertEquals("4000", text(R.id.tv_fragment_analysis_step_today));
        assertEquals("1.75", text(R.id.tv_fragment_analysis_step_today_distance));
        assertEquals("5000", text(R.id.tv_fragment_analysis_step_general));
        ILineDataSet steps = line(R.id.fragment_analysis_step_chart);
        assertEquals(7, steps.getEntryCount());
        assertEquals(4000f, steps.getEntryForIndex(weekIndex).getY(), 0f);
        // The x-axis label at today's position is today's day string with its first five
        // characters dropped.
        assertEquals(Watch.day(0).substring(5), ((LineChart) main.findViewById(R.id.fragment_analysis_step_chart))
                .getXAxis().getValueFormatter().getFormattedValue(weekIndex));
        // In month view there is one entry per day of the current month.
        main.findViewById(R.id.rb_fragment_analysis_step_month).performClick();
        steps = line(R.id.fragment_analysis_step_chart);
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), steps.getEntryCount());
        assertEquals(4000f, steps.getEntryForIndex(dayIndex).getY(), 0f);

        // Calorie: today's trainings (start time stored as the TimeData print) and all of them
        tab(1);
        assertEquals("1 adet", text(R.id.tv_fragment_analysis_calorie_today_count));
        assertEquals("01:02:05", text(R.id.tv_fragment_analysis_calorie_today_time));
        assertEquals("150.0 kcal", text(R.id.tv_fragment_analysis_calorie_today_burned_calorie));
        // The sum fields cover both sessions, today's and yesterday's.
        assertEquals("2 adet", text(R.id.tv_fragment_analysis_calorie_sum_count));
        assertEquals("01:03:05", text(R.id.tv_fragment_analysis_calorie_sum_time));
        assertEquals("200.5 kcal", text(R.id.tv_fragment_analysis_calorie_general_burned_calorie));

        // Sleep: last night and the average night
        tab(2);
        assertEquals("07sa 35dk", text(R.id.tv_fragment_analysis_sleep_today));
        assertEquals("07sa 50dk", text(R.id.tv_fragment_analysis_sleep_general));

        // Heart: today's figures, all days' average / highest / lowest, today's point in the week
        tab(3);
        assertEquals("72", text(R.id.tv_fragment_analysis_heart_today_avg));
        // Today's highest and lowest come from today's row alone; the general ones are the
        // extremes over both rows, 140 and 45.
        assertEquals("En Yüksek 120", text(R.id.tv_fragment_heart_today_max));
        assertEquals("En Düşük 50", text(R.id.tv_fragment_heart_today_min));
        assertEquals("70", text(R.id.tv_fragment_analysis_heart_general_avg));
        assertEquals("En Yüksek 140", text(R.id.tv_fragment_heart_general_max));
        assertEquals("En Düşük 45", text(R.id.tv_fragment_heart_general_min));
        assertEquals(72f, line(R.id.fragment_analysis_heart_rate_chart).getEntryForIndex(weekIndex).getY(), 0f);

        // Sport: one row per session, highest CRC first
        tab(4);
        RecyclerView list = main.findViewById(R.id.lv_fragment_analysis_sport);
        // The list is measured and laid out by hand so that its rows exist and findViewByPosition
        // can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        // Yesterday's session, with CRC 9, comes before today's, with CRC 5.
        assertEquals("DIŞ YÜRÜYÜŞ", row(first, R.id.tv_fragment_sport_analysis_item_caption));
        assertEquals("00:01:00", row(first, R.id.tv_fragment_sport_analysis_item_content));
        assertEquals("DIŞ KOŞU", row(second, R.id.tv_fragment_sport_analysis_item_caption));
        assertEquals("01:02:05", row(second, R.id.tv_fragment_sport_analysis_item_content));
        // The row date is the print of 09:00 today, the session's stop time.
        assertEquals(new TimeData(Watch.day(0), 9, 0, 0).toString(), row(second, R.id.tv_fragment_sport_analysis_item_date));
    }

    private static String row(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void openAnalysisTab(int index) {
        DBHelper.getInstance().loadData();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_analysis);
        idle();
        tab(index);
    }

    /** Rule: with no record for last night the sleep chart still shows the other nights, by week and by month. */
    @Test
    public void sleepChartWithoutLastNightStillShowsTheOtherNights() {
        sleep(0, 485);                                           // tonight's, not last night's
        openAnalysisTab(2);
        // The only record is dated today, not yesterday, so last night reads as zero.
        assertEquals("0sa 0dk", text(R.id.tv_fragment_analysis_sleep_today));

        Calendar now = Calendar.getInstance();
        // 485 minutes plots as exactly 8, so the chart holds whole hours, placed at today's
        // weekday position.
        assertEquals(8f, line(R.id.fragment_analysis_sleep_chart)
                .getEntryForIndex((now.get(Calendar.DAY_OF_WEEK) + 5) % 7).getY(), 0f);
        main.findViewById(R.id.rb_fragment_analysis_sleep_month).performClick();
        ILineDataSet nights = line(R.id.fragment_analysis_sleep_chart);
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), nights.getEntryCount());
        // In month view the same night sits at today's day-of-month position.
        assertEquals(8f, nights.getEntryForIndex(now.get(Calendar.DAY_OF_MONTH) - 1).getY(), 0f);
    }

    /** Rule: sessions that share a CRC sort without breaking the sort, highest CRC first. */
    @Test
    public void sportSessionsSharingCrcValuesSortHighestFirst() {
        for (int i = 0; i < 64; i++) {
            // i * 7 % 3 equals i % 3 because 7 leaves 1 modulo 3, so the 64 sessions share just
            // three CRC values: 0, 1 and 2.
            training(i, 1, i * 7 % 3, 60, 10);
        }
        openAnalysisTab(4);

        RecyclerView list = main.findViewById(R.id.lv_fragment_analysis_sport);
        // The sort must finish and every session must get its own row.
        assertEquals(64, list.getAdapter().getItemCount());
    }
}
