/*
 * Shows step statistics as a line chart and a set of text fields, using per-day records from the
 * DBHelper singleton. Each record is keyed by a yyyy-MM-dd date string. On view creation it fills
 * today's step count and distance and the average daily steps, then draws the week series. A radio
 * group switches between a seven-day Monday-to-Sunday series and a whole-month series. Each switch
 * builds that period's date keys, looks up the step total for each day and installs an x-axis
 * formatter that maps the point's index back to a MM-dd label. The switch then either creates the
 * chart's single data set or swaps the values into the existing one.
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

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brimerix.wiwatch.DbModel.DBOriginData;
import com.brimerix.wiwatch.DbModel.DBOriginHalfHourData;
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

public class StepAnalysisFragment extends Fragment {

    private ViewHolder mViewHolder;

    /**
     * Static, so it is shared by every instance; "#.###" prints at most three decimals and drops
     * trailing zeros, so 1.5 gives "1.5" and 2.0 gives "2".
     */
    private static DecimalFormat distanceFormat = new DecimalFormat("#.###");
    /**
     * Set only by getCurrentWeek and then advanced seven days by getNextWeek, so after a week
     * chart it points at the Monday after the week shown.
     */
    private Calendar mCalendar;

    public static Fragment newInstance() {
        return new StepAnalysisFragment();
    }

    /**
     * Must run before initializeViewData, which reads every view through mViewHolder.
     */
    private void initializeViewHolder(View v) {

        mViewHolder = new ViewHolder();
        mViewHolder.chart = v.findViewById(R.id.fragment_analysis_step_chart);
        mViewHolder.todayStep = v.findViewById(R.id.tv_fragment_analysis_step_today);
        mViewHolder.todayStepDistance = v.findViewById(R.id.tv_fragment_analysis_step_today_distance);
        mViewHolder.generalStep = v.findViewById(R.id.tv_fragment_analysis_step_general);
        mViewHolder.generalStepDistance = v.findViewById(R.id.tv_fragment_analysis_step_general_distance);
        mViewHolder.selectorGroup = v.findViewById(R.id.rg_fragment_analysis_step);
        mViewHolder.radioWeek = v.findViewById(R.id.rb_fragment_analysis_step_week);
        mViewHolder.radioMonth = v.findViewById(R.id.rb_fragment_analysis_step_month);
    }

    private void initializeViewData(View v) {

        // No button is checked only on first creation. The week button is checked here, before the
        // change listener is attached below, so the week chart is built once and not again by the
        // listener.
        if (mViewHolder.selectorGroup.getCheckedRadioButtonId() == View.NO_ID) {
            mViewHolder.radioWeek.setChecked(true);
            setDataBar(1);
            setValues(1);
        }

        //chart settings
        Description description = mViewHolder.chart.getDescription();
        description.setEnabled(false);
        mViewHolder.chart.setMaxVisibleValueCount(40);
        mViewHolder.chart.setPinchZoom(false);
        mViewHolder.chart.setDoubleTapToZoomEnabled(false);
        mViewHolder.chart.setDrawGridBackground(false);
        // Pins the y axis at zero, so days with no record (zero steps) sit on the baseline instead
        // of the axis starting at the lowest count.
        mViewHolder.chart.getAxisLeft().setAxisMinimum(0f);

        mViewHolder.chart.getAxisRight().setEnabled(false);
        mViewHolder.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        Legend l = mViewHolder.chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);

        // Passes 1 for week and 3 for month; setDataBar treats any value other than 1 as month.
        mViewHolder.selectorGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch(checkedId) {
                case R.id.rb_fragment_analysis_step_week:
                    setDataBar(1);
                    setValues(1);
                    break;

                case R.id.rb_fragment_analysis_step_month:
                    setDataBar(3);
                    setValues(3);
                    break;
            }
        });

        // Today's key is formatted with the default locale, so it matches stored keys only if they
        // use the same digits.
        if (DBHelper.getInstance().dbOriginDataHalfHourData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())) != null)
            mViewHolder.todayStep.setText(DBHelper.getInstance().dbOriginDataHalfHourData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())).getAllStep() + "");

        // Sums the distance of every distance record whose date string equals today's key,
        // scanning all records since they are not keyed by day.
        Double dis = 0.0;
        for (DBOriginData dbOriginData : DBHelper.getInstance().dbOriginData.values()) {
            if (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()).equals(dbOriginData.getDate())) {
                dis += dbOriginData.getDisValue();
            }

        }

        // count is the number of stored days, so the average is integer division over them: three
        // days of 10000, 8000 and 6001 steps give 24001/3 = 8000.
        int count = 0;
        int totalStep = 0;
        for (DBOriginHalfHourData data :  DBHelper.getInstance().dbOriginDataHalfHourData.values()) {
            count++;
            totalStep += data.getAllStep();
        }

        // An empty map leaves totalStep at 0 and takes the else branch, so the division never runs
        // with count 0.
        if (totalStep != 0) {

            mViewHolder.todayStepDistance.setText(distanceFormat.format(dis) + "");
            mViewHolder.generalStep.setText("" + (totalStep/count));

        } else {

            // When every stored day totals zero steps, all three fields show "0", including
            // today's distance even if distance records exist.
            mViewHolder.todayStepDistance.setText("0");
            mViewHolder.generalStep.setText("0");
            mViewHolder.todayStep.setText("0");
        }

    }

    private void initializeViewListeners(View v) {
    }

    //1 for week, 3 for month
    private void setDataBar(int type) {
        ArrayList<Entry> values;
        if (type == 1) {
            values = getWeekStepValue();
        } else {
            values = getMonthStepValue();
        }
        if (mViewHolder.chart.getData() != null && mViewHolder.chart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) mViewHolder.chart.getData().getDataSetByIndex(0);
            set1.setValues(values);

            if (type == 2) {
                if (mCalendar.get(Calendar.MONTH) < 10) {
                    set1.setLabel("Atılan Adım ");

                } else {
                    set1.setLabel("Atılan Adım ");
                }
            } else {
                set1.setLabel("Atılan Adım");
            }
            // Both notifications are needed. The first recomputes the data's min and max for the
            // new values, and the second makes the chart recompute its axes from them. Without
            // them the old ranges would remain.
            mViewHolder.chart.getData().notifyDataChanged();
            mViewHolder.chart.notifyDataSetChanged();

        } else {

            LineDataSet set1;

            if (type == 2) {
                if (mCalendar.get(Calendar.MONTH) < 10) {
                    set1 = new LineDataSet(values, "Atılan Adım ");

                } else {
                    set1= new LineDataSet(values, "Atılan Adım ");
                }
            } else {
                set1= new LineDataSet(values, "Atılan Adım");
            }

            set1.setLineWidth(2.5f);
            set1.setCircleRadius(4.5f);
            set1.setColor(Color.rgb(204, 0, 0));
            set1.setCircleColor(Color.rgb(204, 0, 0));
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setValueFormatter(new Formatter());

            // set data
            mViewHolder.chart.setData(data);
        }
        mViewHolder.chart.invalidate();
    }

    /**
     * Builds zero-padded month and day strings for today. MONTH is zero-based, hence the +1, so 5
     * March gives "03" and "05".
     */
    private void setValues(int type) {
        int day;
        int month;

        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH) + 1;
        String monthText;
        String dayText;


        if (month < 10) {
            monthText = "0" + String.valueOf(month);
        } else {
            monthText = String.valueOf(month);
        }

        if (day < 10) {
            dayText = "0" + String.valueOf(day);
        } else {
            dayText = String.valueOf(day);
        }


    }

    /**
     * One chart point: its x index, its step count as y, and the MM-dd label shown under that
     * index.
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
     * Builds one Data per day of the current week, then the chart entries. It also replaces the
     * x-axis formatter, so the labels always follow the most recently chosen mode.
     */
    private ArrayList<Entry> getWeekStepValue() {

        List<Data> dataList= new ArrayList<>();
        String[] dates = getCurrentWeek();
        ArrayList<Entry> result = new ArrayList<>();

        float xval = 0;

        // Days with no stored record are still added with zero steps, so x values stay contiguous
        // (0, 1, 2, ...) and line up with the label list by index. Each label is the yyyy-MM-dd key
        // cut after its first '-', so a key ending in -03-05 becomes "03-05", also in a week that
        // spans two years.
        for (String date : dates) {
            DBOriginHalfHourData dbOriginHalfHourData = DBHelper.getInstance().dbOriginDataHalfHourData.get(date);

            if (dbOriginHalfHourData != null) {
                dataList.add(new Data(xval,
                        dbOriginHalfHourData.getAllStep(),
                        date.substring(date.indexOf('-') + 1)));
            } else {
                // to avoid null erors
                dataList.add(new Data(xval,
                        0,
                        date.substring(date.indexOf('-') + 1)));
            }

            xval++;
        }

        // function to format the date as x value in the axis
        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                value = Math.max(value, 0);
                value = Math.min(value, dataList.size() - 1);
                Data data = dataList.get((int)value);
                return data.xAxisValue;
            }
        });

        // add elements to the chart
        for (int i = 0; i < 7; i++) {
            Data data = dataList.get(i);
            Entry entry = new Entry(data.xValue, data.yValue);
            result.add(entry);
        }

        return result;

    }


    /**
     * Same approach as the week series, but over every day of the current month, so the entry
     * count equals the month length, 28 to 31.
     */
    private ArrayList<Entry> getMonthStepValue() {

        ArrayList<Entry> result = new ArrayList<>();
        List<Data> dataList= new ArrayList<>();

        String[] dates = getCurrentMonth();
        float xval = 0;

        for (String date : dates) {

            DBOriginHalfHourData dbOriginHalfHourData = DBHelper.getInstance().dbOriginDataHalfHourData.get(date);

            if (dbOriginHalfHourData != null) {

                dataList.add(new Data(xval,
                        dbOriginHalfHourData.getAllStep(),
                        date.substring(date.indexOf('-') + 1)));
            } else {

                dataList.add(new Data(xval,
                        0,
                        date.substring(date.indexOf('-') + 1)));
            }

            xval++;
        }

        // function to format the date as x value in the axis
        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                value = Math.max(value, 0);
                value = Math.min(value, dataList.size() - 1);
                Data data = dataList.get((int)value);
                return data.xAxisValue;
            }
        });

        // add elements to the chart
        for (int i = 0; i < dates.length; i++) {
            Data data = dataList.get(i);
            Entry entry = new Entry(data.xValue, data.yValue);
            result.add(entry);
        }

        return result;

    }

    /**
     * Resets mCalendar to now before moving it, so each call starts from today rather than from
     * where the last week walk stopped.
     */
    private String[] getCurrentWeek() {

        mCalendar = Calendar.getInstance();
        // With Monday as the first day of the week, setting DAY_OF_WEEK to MONDAY moves
        // back to this week's Monday rather than forward to the next one.
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);

        // For example, if today is a Sunday, this moves back six days to that week's Monday.
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        return getNextWeek();
    }

    /**
     * Parses "year-month-01" with the month unpadded, such as "-3-01". The yyyy-MM-dd pattern
     * still parses it, because numeric fields accept fewer digits when parsing.
     */
    private String[] getCurrentMonth() {

        // The year is this month's, not mCalendar's, which getCurrentWeek has moved to next Monday.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar c = Calendar.getInstance();
        String startDateStr = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-01";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        try {
            startDate = df.parse(startDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Taken from today's calendar before it is moved, so it is the current month's length,
        // such as 29 in a leap-year February.
        int numberOfDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] list = new String[numberOfDays];

        // Walks from the first of the month one day at a time, zero-padding month and day so each
        // key matches the stored yyyy-MM-dd format.
        c.setTime(startDate);
        for (int i = 0; i < numberOfDays; i++) {

            int month = c.get(Calendar.MONTH)+1;
            String monthStr;
            if (month < 10)
                monthStr = "0" + String.valueOf(month);
            else
                monthStr = String.valueOf(month);

            int date = c.get(Calendar.DAY_OF_MONTH);
            String dateStr;
            if (date < 10)
                dateStr = "0" + String.valueOf(date);
            else
                dateStr = String.valueOf(date);

            list[i] =  year + "-" + monthStr + "-" + dateStr;
            c.add(Calendar.DAY_OF_MONTH, 1);

        }

        return list;
    }

    /**
     * Returns seven yyyy-MM-dd keys starting at mCalendar and moves mCalendar forward seven days
     * as a side effect. The year is read per day, so a week that starts on 30 December gets keys
     * in two different years.
     */
    private String[] getNextWeek() {

        String[] result = new String[7];

        for (int i = 0; i < 7; i++) {

            int month = mCalendar.get(Calendar.MONTH) + 1;
            String mon = month < 10 ? ("0" + month) : ("" + month);
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            String d = day < 10 ? ("0" + day) : ("" + day);
            int year = mCalendar.get(Calendar.YEAR);

            result[i] = "" + year + "-" + mon + "-" + d;

            mCalendar.add(Calendar.DAY_OF_MONTH, 1);

        }

        return result;
    }

    /**
     * The three initializers run in this order because data setup reads the views found by
     * initializeViewHolder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_analysis_step, container, false);

        initializeViewHolder(v);
        initializeViewData(v);
        initializeViewListeners(v);

        return v;
    }

    /**
     * Caches the layout's views once per created view, so the chart and mode methods need no
     * repeated lookups.
     */
    private class ViewHolder {

        LineChart chart;
        TextView todayStep;
        TextView todayStepDistance;
        TextView generalStep;
        TextView generalStepDistance;
        RadioGroup selectorGroup;
        RadioButton radioWeek;
        RadioButton radioMonth;
    }

    /**
     * Formats chart values with exactly one decimal and no required integer digit, so 1234.56
     * gives "1234.6" and 0.5 gives ".5".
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
}
