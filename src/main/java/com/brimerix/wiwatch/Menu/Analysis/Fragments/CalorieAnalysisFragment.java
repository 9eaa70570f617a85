/*
 * Shows training totals and a line chart of daily step counts, all read from the shared DBHelper
 * singleton's in-memory maps. onCreateView binds the views, fills the today and overall labels by
 * summing every sport record, and sets up the chart. The week or month radio choice picks which
 * list of "yyyy-MM-dd" dates is looked up in the half-hour data to build the chart points. The
 * week dates come from the mCalendar field: getCurrentWeek must run before getNextWeek so that
 * getNextWeek starts on the week's Monday.
 */
package com.brimerix.wiwatch.Menu.Analysis.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brimerix.wiwatch.DbModel.DBOriginHalfHourData;
import com.brimerix.wiwatch.DbModel.DBSportModelOriginHeadData;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalorieAnalysisFragment extends Fragment {


    /**
     * Set in initializeViewHolder; every later method reads it, so the views must be bound before
     * any data is filled.
     */
    private ViewHolder mViewHolder;
    /**
     * Set to this week's Monday by getCurrentWeek and then moved forward seven days by
     * getNextWeek, so after a week lookup it points to the following Monday.
     */
    private Calendar mCalendar;

    /**
     * Binds each widget by id into a new holder; onCreateView calls it first because
     * initializeViewData dereferences every field set here.
     */
    private void initializeViewHolder(View view) {

        mViewHolder = new ViewHolder();
        mViewHolder.chart = view.findViewById(R.id.fragment_analysis_calorie_chart);

        mViewHolder.todayTrainTime=view.findViewById(R.id.tv_fragment_analysis_calorie_today_time);
        mViewHolder.todayTrainCount=view.findViewById(R.id.tv_fragment_analysis_calorie_today_count);
        mViewHolder.generalTrainTime=view.findViewById(R.id.tv_fragment_analysis_calorie_sum_time);
        mViewHolder.generalTrainCount=view.findViewById(R.id.tv_fragment_analysis_calorie_sum_count);
        mViewHolder.todayBurnedCalorie=view.findViewById(R.id.tv_fragment_analysis_calorie_today_burned_calorie);
        mViewHolder.generalBurnedCalorie=view.findViewById(R.id.tv_fragment_analysis_calorie_general_burned_calorie);

        mViewHolder.selectorGroup = view.findViewById(R.id.rg_fragment_analysis_calorie);
        mViewHolder.radioWeek = view.findViewById(R.id.rb_fragment_analysis_calorie_week);
        mViewHolder.radioMonth = view.findViewById(R.id.rb_fragment_analysis_calorie_month);

    }

    /**
     * Holds the chart, the week/month selector and the six summary labels so they are looked up
     * only once per created view.
     */
    private class ViewHolder {

        LineChart chart;

        RadioGroup selectorGroup;
        RadioButton radioWeek;
        RadioButton radioMonth;

        TextView   todayTrainTime;
        TextView   todayTrainCount;
        TextView   generalTrainTime;
        TextView   generalTrainCount;
        TextView   todayBurnedCalorie;
        TextView   generalBurnedCalorie;


    }

    private void initializeViewData(View view) {
        // NO_ID means no button is checked, which is the case on first creation. Week is checked
        // here before the listener is attached further down, so setDataBar(1) is called directly
        // instead of through the listener.
        if (mViewHolder.selectorGroup.getCheckedRadioButtonId() == View.NO_ID) {
            mViewHolder.radioWeek.setChecked(true);
            setDataBar(1);
        }

        // Overall and today counters, filled in one pass over the sport records below.
        int allTrainCount = 0, allTodayTrainCount = 0, alltotalTrainTime=0, allTodayTrainTime = 0;
        double alltoTalBurnedCalories = 0, allTodayBurnedCalories = 0;

        // Every stored sport record counts toward the overall totals; only those whose start date
        // is today also count toward today's totals.
        for (DBSportModelOriginHeadData headData : DBHelper.getInstance().dbSportModelOriginHeadData.values()) {
            allTrainCount++;
            alltotalTrainTime+=headData.getSportTime();
            alltoTalBurnedCalories+=headData.getKcals();

            // Today's date in the same "yyyy-MM-dd" shape as the date token taken from each
            // record, so the two can be compared as strings.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateString = simpleDateFormat.format(new Date());

            // The stored start time is the time's print, e.g. "TimeData [2026-12-12 08:05:00]"; as
            // on Home, its second token after removing the brackets is the "yyyy-MM-dd" date.
            if (dateString.equals(headData.getStartTime().replace("[", "").replace("]", "").split(" ")[1])) {
                allTodayTrainCount++;
                allTodayTrainTime +=headData.getSportTime();
                allTodayBurnedCalories += headData.getKcals();
            }

        }


        String todaytrainhour, todaytrainminute, todaytrainsecond;

        int todaySeconds = 0;
        int todayMinutes = 0 ;
        int todayHours = 0 ;

        // Splits the summed time, taken as seconds, into h:m:s with integer division, so
        // Math.floor receives a whole number. For 3725 seconds: 3725 % 3600 = 125, 125 / 60 = 2
        // minutes, 125 % 60 = 5 seconds, 3725 / 3600 = 1 hour, shown as "01:02:05".
        todaySeconds = allTodayTrainTime % 3600 % 60;
        todayMinutes = (int) Math.floor(allTodayTrainTime % 3600 / 60);
        todayHours = (int) Math.floor(allTodayTrainTime / 3600);

        // Pads each part to two digits; a value above 99 hours simply prints with more digits.
        todaytrainhour = (todayHours < 10 ? "0" : "") + todayHours;
        todaytrainminute = (todayMinutes < 10 ? "0" : "") + todayMinutes;
        todaytrainsecond = (todaySeconds < 10 ? "0" : "") + todaySeconds;

        mViewHolder.todayTrainTime.setText(todaytrainhour+":"+todaytrainminute+":"+todaytrainsecond);
        mViewHolder.todayTrainCount.setText(allTodayTrainCount+" adet");
        // The total is a double, so it prints with its decimal part, e.g. "0.0 kcal" when there
        // are no records for today.
        mViewHolder.todayBurnedCalorie.setText(allTodayBurnedCalories+" kcal");



        String generaltrainhour, generaltrainminute, generaltrainsecond;

        int generalSeconds = 0;
        int generalMinutes = 0 ;
        int generalHours = 0 ;

        // Same h:m:s split as for today, applied to the time summed over all records.
        generalSeconds = alltotalTrainTime % 3600 % 60;
        generalMinutes = (int) Math.floor(alltotalTrainTime % 3600 / 60);
        generalHours = (int) Math.floor(alltotalTrainTime / 3600);

        generaltrainhour = (generalHours < 10 ? "0" : "") + generalHours;
        generaltrainminute = (generalMinutes < 10 ? "0" : "") + generalMinutes;
        generaltrainsecond = (generalSeconds < 10 ? "0" : "") + generalSeconds;

        mViewHolder.generalTrainTime.setText(generaltrainhour+":"+generaltrainminute+":"+generaltrainsecond);
        mViewHolder.generalTrainCount.setText(allTrainCount+" adet");
        mViewHolder.generalBurnedCalorie.setText(alltoTalBurnedCalories+" kcal");


        mViewHolder.chart.getDescription().setEnabled(false);
        mViewHolder.chart.setMaxVisibleValueCount(40);
        mViewHolder.chart.setPinchZoom(false);
        mViewHolder.chart.setDoubleTapToZoomEnabled(false);
        mViewHolder.chart.setDrawGridBackground(false);


        // The left axis starts at zero so a week of small counts is not stretched, and the right
        // axis is hidden so only one scale is drawn.
        mViewHolder.chart.getAxisLeft().setAxisMinimum(0f);
        mViewHolder.chart.getAxisRight().setEnabled(false);

        XAxis xAxis = mViewHolder.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        Legend l = mViewHolder.chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);

        // Attached after the first check of Week, so it reacts only to later changes. Week passes
        // mode 1 and Month passes mode 3; setDataBar treats every mode other than 1 as a month.
        mViewHolder.selectorGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_fragment_analysis_calorie_week:
                    setDataBar(1);
                    break;
                case R.id.rb_fragment_analysis_calorie_month:
                    setDataBar(3);
                    break;

                default:
                    break;

            }
        });
    }

    private void initializeViewListeners(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_analysis_calorie, container, false);
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);

        return view;
    }

    /**
     * Picks the week or month points by mode. On the first call it builds a red line dataset; on
     * later calls it swaps the values into the existing first dataset. Both chart data and chart
     * are notified so the axis range is recomputed for the new point count, for example 7 versus
     * 31 points.
     */
    private void setDataBar(int mode) {

        ArrayList<Entry> values;
        if (mode == 1) {
            values = getWeekStepValue();
        } else {
            values = getMonthStepValue();
        }

        LineDataSet set1;

        // A chart that already holds a dataset means this is a switch between week and month, so
        // the dataset and its styling are kept and only values and label change.
        if (mViewHolder.chart.getData() != null && mViewHolder.chart.getData().getDataSetCount() > 0) {

            set1 = (LineDataSet) mViewHolder.chart.getData().getDataSetByIndex(0);

            set1.setValues(values);

            if (mode == 2) {
                set1.setLabel("Atılan Adım ");
            } else {
                set1.setLabel("Atılan Adım");
            }

            mViewHolder.chart.getData().notifyDataChanged();
            mViewHolder.chart.notifyDataSetChanged();
        } else {

            // create a dataset
            if (mode == 2) {
                set1 = new LineDataSet(values, "Atılan Adım ");
            } else {
                set1 = new LineDataSet(values, "Atılan Adım");
            }
            set1.setLineWidth(2.5f);
            set1.setCircleRadius(4.5f);
            set1.setColor(Color.rgb(204, 0, 0));
            set1.setCircleColor(Color.rgb(204, 0, 0));
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);

            data.setValueFormatter(new Formatter());

            mViewHolder.chart.setData(data);
        }
        // Forces a redraw in both branches; without it the new values would appear only on the
        // next layout pass.
        mViewHolder.chart.invalidate();

    }

    /**
     * Formats values with one decimal and no grouping separator; because the integer part is all
     * '#', 1234 gives "1234.0" and 0.5 gives ".5".
     */
    private class Formatter extends ValueFormatter {

        private final DecimalFormat mFormat;

        Formatter() {
            mFormat = new DecimalFormat("######.0");
        }

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value);
        }
    }

    /**
     * One chart point: its x index, its step count and the "MM-dd" text shown under it on the x
     * axis.
     */
    private class Data {

        final String xAxisValue;

        final float yValue;
        final float xValue;


        Data(float xValue, float yValue, String xAxisValue) {
            this.xAxisValue = xAxisValue;
            this.yValue = yValue;
            this.xValue = xValue;
        }
    }

    /**
     * Builds seven points, x = 0 to 6 for Monday to Sunday, each holding that day's total steps or
     * 0 when the map has no entry for the date.
     */
    private ArrayList<Entry> getWeekStepValue() {
        List<Data> list = new ArrayList<>();
        String[] dates = getCurrentWeek();
        ArrayList<Entry> values = new ArrayList<>();
        int i = 0;
        for (String time : dates) {
            // axis label is the date without its year part
            String label = time.substring(time.indexOf('-') + 1);
            DBOriginHalfHourData halfHourData = DBHelper.getInstance().dbOriginDataHalfHourData.get(time);
            if (halfHourData != null) {
                list.add(new Data(i, halfHourData.getAllStep(), label));
            } else {
                list.add(new Data(i, 0, label));
            }
            i++;
        }

        // Maps an x value back to its day label; the index is clamped to 0..size-1, so -1 shows
        // Monday's label and 9 shows Sunday's instead of throwing.
        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                int axisValue = Math.min(Math.max((int) value, 0), list.size() - 1);
                return list.get(axisValue).xAxisValue;
            }

        });
        i = 0;

        // The fixed 7 matches the seven dates from getCurrentWeek, so every list index read here
        // exists.
        while (i < 7) {
            Data data = list.get(i);
            values.add(new Entry(data.xValue, data.yValue));
            i++;
        }
        return values;
    }

    /**
     * Same lookup as the week version, but with one point per day of the current month, so x runs
     * from 0 to the month's length minus one.
     */
    private ArrayList<Entry> getMonthStepValue() {
        ArrayList<Entry> values = new ArrayList<>();
        List<Data> list = new ArrayList<>();

        int i = 0;

        String[] dates;

        dates = getCurrentMonth();

        for (String time : dates) {
            // axis label is the date without its year part
            String label = time.substring(time.indexOf('-') + 1);

            DBOriginHalfHourData halfHourData = DBHelper.getInstance().dbOriginDataHalfHourData.get(time);
            if (halfHourData != null) {
                list.add(new Data(i, halfHourData.getAllStep(), label));
            } else {
                list.add(new Data(i, 0, label));
            }
            i++;
        }

        // Replaces the week formatter, so the axis labels always follow the mode last drawn.
        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                int axisValue = Math.min(Math.max((int) value, 0), list.size() - 1);
                return list.get(axisValue).xAxisValue;
            }

        });

        i = 0;
        // The list has one item per date in dates, so both have the same length.
        while (i < dates.length) {
            Data data = list.get(i);
            values.add(new Entry(data.xValue, data.yValue));
            i++;
        }


        return values;
    }

    /**
     * Making Monday the first day and then setting the day of week moves the calendar back to the
     * Monday of the current week, so a Sunday maps six days back rather than forward.
     */
    private String[] getCurrentWeek() {
        String[] weeks;
        mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        weeks = getNextWeek();

        return weeks;
    }

    private String[] getCurrentMonth() {
        String dateString = null;
        Date startDate = null;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Month and day here are not zero-padded, e.g. "year-3-01"; SimpleDateFormat parses a
        // single-digit month, so this still gives the first of the month.
        dateString = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + "01";
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            startDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Read from today's calendar before it is moved to the first, which is the same month, so
        // a 30-day month yields exactly 30 dates.
        int max = calendar.getActualMaximum(Calendar.DATE);
        calendar.setTime(startDate);
        String[] weeks = new String[max];
        for (int i = 0; i < max; i++) {
            // The year captured before the loop stays valid because the loop never leaves the
            // month; month and day are padded to match the map keys.
            weeks[i] = (year) + "-" + (calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1) : String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "-" + (calendar.get(Calendar.DATE) < 10 ? "0" + String.valueOf(calendar.get(Calendar.DATE)) : String.valueOf(calendar.get(Calendar.DATE)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return weeks;
    }

    /**
     * Reads seven consecutive days from mCalendar as zero-padded "yyyy-MM-dd" keys, for example
     * month 3 becomes "03", and advances the shared calendar one day per entry.
     */
    private String[] getNextWeek() {

        String[] weeks = new String[7];
        for (int i = 0; i < weeks.length; i++) {
            weeks[i] = mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1 < 10 ? "0" + String.valueOf(mCalendar.get(Calendar.MONTH) + 1) : String.valueOf(mCalendar.get(Calendar.MONTH) + 1)) + "-" + (mCalendar.get(Calendar.DATE) < 10 ? "0" + String.valueOf(mCalendar.get(Calendar.DATE)) : String.valueOf(mCalendar.get(Calendar.DATE)));
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);

        }
        return weeks;
    }

    /**
     * Factory that returns a fresh fragment; it sets no arguments, since all data is read from
     * DBHelper when the view is created.
     */
    public static Fragment newInstance() {
        return new CalorieAnalysisFragment();
    }
}
