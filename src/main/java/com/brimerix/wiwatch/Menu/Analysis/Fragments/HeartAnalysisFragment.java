/*
 * Shows heart-rate statistics and a line chart of daily average heart rate, all read from the
 * day-keyed map held by DBHelper. onCreateView binds views into a ViewHolder, fills today's and
 * all-time figures, plots the current week, then attaches the week/month selector. setDataBar
 * turns a list of "yyyy-MM-dd" day keys into chart entries, with the week range coming from
 * getCurrentWeek and the month range from getCurrentMonth. Days with no record are plotted as 0.
 * Each range rebuild also replaces the x-axis label formatter, so labels always index into the
 * list just plotted.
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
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

public class HeartAnalysisFragment extends Fragment {

    /**
     * Filled once in initializeViewHolder; every other method reads views through it, so it must
     * be set before any of them run.
     */
    private ViewHolder mViewHolder;
    /**
     * Left on the Monday of the current week by getCurrentWeek and then advanced seven days by
     * getNextWeek, so after a week rebuild it points at the following Monday.
     */
    private Calendar mCalendar;

    /**
     * Factory with no arguments; the fragment keeps no bundle state.
     */
    public static Fragment newInstance() {
        return new HeartAnalysisFragment();
    }

    private void initializeViewHolder(View mViewBase) {
        mViewHolder = new ViewHolder();

        mViewHolder.chart =  mViewBase.findViewById(R.id.fragment_analysis_heart_rate_chart);

        mViewHolder.todayHeartAvg = mViewBase.findViewById(R.id.tv_fragment_analysis_heart_today_avg);
        mViewHolder.generalHeartAvg = mViewBase.findViewById(R.id.tv_fragment_analysis_heart_general_avg);
        mViewHolder.todayHeartMax = mViewBase.findViewById(R.id.tv_fragment_heart_today_max);
        mViewHolder.todayHeartMin = mViewBase.findViewById(R.id.tv_fragment_heart_today_min);

        mViewHolder.generalHeartMax = mViewBase.findViewById(R.id.tv_fragment_heart_general_max);
        mViewHolder.generalHeartMin = mViewBase.findViewById(R.id.tv_fragment_heart_general_min);

        mViewHolder.selectorGroup = mViewBase.findViewById(R.id.rg_fragment_analysis_heart_rate);

        mViewHolder.radioWeek = mViewBase.findViewById(R.id.rb_fragment_analysis_heart_rate_week);
        mViewHolder.radioMonth = mViewBase.findViewById(R.id.rb_fragment_analysis_heart_rate_month);
    }

    /**
     * The selector is pre-checked only when nothing is checked yet. setDataBar(1) is called
     * directly because the change listener is attached only later, in initializeViewListeners, so
     * setChecked here does not fire it.
     */
    private void initializeViewData(View mViewBase) {
        // Initialize radio group for set days
        if (mViewHolder.selectorGroup.getCheckedRadioButtonId() == View.NO_ID){
            mViewHolder.radioWeek.setChecked(true);
            setDataBar(1); // 1 -> week, otherwise -> month
        }

        // Init text views
        String mDateTodayString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Looks up today's record with the same "yyyy-MM-dd" key format that the week and month
        // builders produce.
        DBOriginHalfHourData todayHalfHourData = DBHelper.getInstance().dbOriginDataHalfHourData.get(mDateTodayString);

        if (todayHalfHourData == null) {
            mViewHolder.todayHeartAvg.setText("0");
            mViewHolder.generalHeartAvg.setText("0");

            mViewHolder.todayHeartMax.setText("En Yüksek 0");
            mViewHolder.todayHeartMin.setText("En Düşük 0");
            mViewHolder.generalHeartMax.setText("En Yüksek 0");
            mViewHolder.generalHeartMin.setText("En Düşük 0");
        } else {
            mViewHolder.todayHeartAvg.setText(String.valueOf(todayHalfHourData.getAvgHeart()));
            mViewHolder.todayHeartMax.setText("En Yüksek " + todayHalfHourData.getMaxHeart());
            mViewHolder.todayHeartMin.setText("En Düşük " + todayHalfHourData.getMinHeart());
            // All-time figures: the averages are summed and counted, and the highest maximum and
            // lowest minimum are tracked across every stored day.
            int avgHeart=0;
            int dataCnt =0;

            // minHeart starts at 400 so that the first real minimum replaces it.
            int maxHeart=0,minHeart=400;
            for (DBOriginHalfHourData originDayData :DBHelper.getInstance().dbOriginDataHalfHourData.values()){
                dataCnt++;

                avgHeart+=originDayData.getAvgHeart();
                if(originDayData.getMaxHeart()>maxHeart)    maxHeart=originDayData.getMaxHeart();
                if(originDayData.getMinHeart()<minHeart)    minHeart=originDayData.getMinHeart();
            }


            // dataCnt is at least 1 here because today's record came from this same map. The
            // division is integer division, so the result is truncated before floor; for example,
            // averages 70, 75 and 81 sum to 226, and 226 / 3 gives 75.
            avgHeart=(int) (Math.floor(avgHeart/dataCnt));
            mViewHolder.generalHeartMax.setText("En Yüksek "+maxHeart);
            mViewHolder.generalHeartMin.setText("En Düşük "+minHeart);

            mViewHolder.generalHeartAvg.setText(String.valueOf(avgHeart));

        }

            // Setup chart for heart analysis
        // no description text
            mViewHolder.chart.getDescription().setEnabled(false);

            // Chart styling is applied after the first setDataBar call. The y axis starts at 0, so
            // days plotted as 0 sit on the baseline.
            mViewHolder.chart.setMaxVisibleValueCount(40);

            // if disabled, scaling can be done on x- and y-axis separately
            mViewHolder.chart.setPinchZoom(false);

            // disable double zoom
            mViewHolder.chart.setDoubleTapToZoomEnabled(false);

            // no grid background
            mViewHolder.chart.setDrawGridBackground(false);

            // Start left y axis at zero
            mViewHolder.chart.getAxisLeft().setAxisMinimum(0f);

            // Hide right y axis
            mViewHolder.chart.getAxisRight().setEnabled(false);

            // Move chart x axis to the bottom
            mViewHolder.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

            // Setup Legend of chart
            Legend legend = mViewHolder.chart.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);
            legend.setFormSize(8f);
            legend.setFormToTextSpace(4f);
            legend.setXEntrySpace(6f);
    }

    private void initializeViewListeners(View mViewBase) {
        // The week button maps to mode 1 and the month button to mode 3; setDataBar treats any
        // mode other than 1 as month.
        mViewHolder.selectorGroup.setOnCheckedChangeListener((radioGroup, index) -> {
            switch (index) {
                case R.id.rb_fragment_analysis_heart_rate_week:
                    setDataBar(1);
                    break;
                case R.id.rb_fragment_analysis_heart_rate_month:
                    setDataBar(3);
                    break;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, and the holder must be built before
        // initializeViewData and initializeViewListeners, since both dereference its fields.
        View view = inflater.inflate(R.layout.fragment_analysis_heart, container, false);

        // Initialize and get view elements
        initializeViewHolder(view);
        initializeViewData(view);

        // Set view listeners
        initializeViewListeners(view);

        return view;
    }

    // Update chart view
    private void setDataBar(int mode) {
        ArrayList<Entry> values = null;

        // Building the entries also installs a new x-axis formatter bound to this range's labels,
        // so this must run before the chart is refreshed.
        if (mode == 1) {
            values = getWeekHeartValue();
        } else {
            values = getMonthHeartValue();
        }

        // After the first call the chart already holds one data set. Its values are swapped in
        // place and both the data and the chart are notified so that axis bounds are recomputed.
        // Otherwise a new styled data set is created.
        if (mViewHolder.chart.getData() != null && mViewHolder.chart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) mViewHolder.chart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(values);
            if (mode == 2) {
                int mMonth = mCalendar.get(Calendar.MONTH);
                if (mMonth == 0) {
                    lineDataSet.setLabel("Kalp Atışı ");
                } else {

                    lineDataSet.setLabel("Kalp Atışı ");
                }
            } else {

                lineDataSet.setLabel("Kalp Atışı");
            }
            mViewHolder.chart.getData().notifyDataChanged();
            mViewHolder.chart.notifyDataSetChanged();
        } else {
            LineDataSet lineDataSet;
            if (mode == 2) {
                int mMonth = mCalendar.get(Calendar.MONTH);
                if (mMonth == Calendar.DECEMBER) {
                    lineDataSet = new  LineDataSet(values, "Kalp Atışı");
                } else {
                    lineDataSet = new  LineDataSet(values, "Kalp Atışı");
                }
            } else {
                lineDataSet = new  LineDataSet(values, "Kalp Atışı");
            }

            lineDataSet.setLineWidth(2.5f);
            lineDataSet.setCircleRadius(4.5f);
            lineDataSet.setColor(Color.rgb(204,0,0));
            lineDataSet.setCircleColor(Color.rgb(204,0,0));
            lineDataSet.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(lineDataSet);
            // Formatter renders values to one decimal place; for example, 72 becomes "72.0" and
            // 0.5 becomes ".5".
            LineData data = new  LineData(dataSets);
            data.setValueFormatter(new Formatter());

            mViewHolder.chart.setData(data);
        }
        // Invalidate redraws the chart in both branches.
        mViewHolder.chart.invalidate();
    }

    // Get current week's data (Monday to Sunday)
    private ArrayList<Entry> getWeekHeartValue() {
        List<Data> dataList = new ArrayList<>();
        ArrayList<Entry> value = new ArrayList<>();

        // Define current week's 7 days
        String[] dates = getCurrentWeek();
        int i = 0;
        for (String date : dates) {
            DBOriginHalfHourData halfHourData= DBHelper.getInstance().dbOriginDataHalfHourData.get(date);
            if (halfHourData!= null) {
                Data data = new Data();
                // Label is the "MM-dd" part of the date
                data.xAxisValue = date.substring(date.indexOf('-') + 1);

                // xValue is the position in the week (0 = Monday), which is also the index the
                // axis formatter looks up in dataList.
                data.xValue = i;
                data.yValue = halfHourData.getAvgHeart();
                dataList.add(data);
            } else {
                Data data = new Data();
                data.xAxisValue = date.substring(date.indexOf('-') + 1);

                data.xValue = i;
                // Days missing from the map still get a point, with a y of 0, keeping x positions
                // contiguous with the list index.
                data.yValue = 0;
                dataList.add(data);
            }
            i++;
        }

        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis value is truncated and clamped into the list bounds before lookup; for
                // example, -1 maps to index 0 and 9 maps to index 6 in the week list.
                return dataList.get(Math.min(Math.max((int) value, 0), dataList.size() - 1)).xAxisValue;
            }
        });

        // generate 7 data points
        for (int i1 = 0; i1 < 7; i1++) {
            Data d1 = dataList.get(i1);
            Entry entry = new Entry(d1.xValue, d1.yValue);
            value.add(entry);
        }
        return value;
    }

    // Returns generate month days
    private ArrayList<Entry> getMonthHeartValue() {
        ArrayList<Entry> value = new ArrayList<>();
        List<Data> dataList = new ArrayList<>();
        // One key per day of the current month, so the length is 28 to 31.
        String[] dates = getCurrentMonth();

        int i = 0;
        for (String date : dates) {
            DBOriginHalfHourData halfHourData= DBHelper.getInstance().dbOriginDataHalfHourData.get(date);
            if (halfHourData!= null) {
                Data data = new Data();
                // Label is the "MM-dd" part of the date
                data.xAxisValue = date.substring(date.indexOf('-') + 1);

                data.xValue = i;
                data.yValue = halfHourData.getAvgHeart();
                dataList.add(data);
            } else {
                Data data = new Data();
                data.xAxisValue = date.substring(date.indexOf('-') + 1);

                data.xValue = i;
                data.yValue = 0;
                dataList.add(data);
            }
            i++;
        }

        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return dataList.get(Math.min(Math.max((int) value, 0), dataList.size() - 1)).xAxisValue;
            }
        });

        // i equals the number of day keys here, so every day of the month becomes an entry.
        for (int i1 = 0; i1 < i; i1++) {
            Data d1 = dataList.get(i1);
            Entry entry = new Entry(d1.xValue, d1.yValue);
            value.add(entry);
        }
        return value;
    }

    // Returns current week days
    private String[] getCurrentWeek() {
        // With Monday as the first day of the week, setting DAY_OF_WEEK to Monday moves the
        // calendar to the Monday of the week that contains today.
        mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return getNextWeek();
    }

    // Get current month days
    private String[] getCurrentMonth() {
        int mStartYear = Calendar.getInstance().get(Calendar.YEAR);

        Calendar calendar = Calendar.getInstance();

        // Builds the first day of the current month without zero padding. SimpleDateFormat's
        // default lenient parse still reads an unpadded month such as "3".
        String currentMonthDate = calendar.get(Calendar.YEAR) + "-";
        currentMonthDate = currentMonthDate + (calendar.get(Calendar.MONTH) + 1) + "-01";

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(currentMonthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Taken from today's calendar before it is moved, which gives the length of the current
        // month.
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The loop starts on day 1 and advances one day per key, so the keys span exactly the
        // current month.
        calendar.setTime(date);

        String days[] = new String[count];

        for (int index = 0; index < count; index++) {
            // Month and day are zero-padded to two digits to match the map keys; for example,
            // zero-based month 2 becomes "03" and day 5 becomes "05". The year comes from
            // mStartYear, not from the moving calendar.
            days[index] = mStartYear+ "-" + ((calendar.get(Calendar.MONTH) + 1 < 10) ? ("0" + String.valueOf(calendar.get(Calendar.MONTH) + 1)) : (String.valueOf(calendar.get(Calendar.MONTH) + 1))) + "-" + ((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))) : (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
            calendar.add(Calendar.DATE, 1);
        }

        return days;
    }

    // Get next week days
    private String[] getNextWeek() {
        String days[] = new String[7];

        for (int i = 0; i < 7; i++) {
            // Same padded "yyyy-MM-dd" key as the month builder, read from the shared mCalendar,
            // which is advanced one day after each key.
            days[i] = mCalendar.get(Calendar.YEAR) + "-" + ((mCalendar.get(Calendar.MONTH) + 1 < 10) ? ("0" + String.valueOf(mCalendar.get(Calendar.MONTH) + 1)) : (String.valueOf(mCalendar.get(Calendar.MONTH) + 1))) + "-" + ((mCalendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH))) : (String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH))));
            mCalendar.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * One chart point: the "MM-dd" axis label, the x position within the range, and the day's
     * average heart rate, or 0 when the day has no record.
     */
    private class Data {
        String xAxisValue;
        float yValue;
        float xValue;
    }

    private class Formatter extends ValueFormatter {
        private final DecimalFormat mFormat;

        Formatter() {
            // Optional integer digits and exactly one decimal digit, so values between 0 and 1
            // print without a leading zero.
            mFormat = new DecimalFormat("######.0");
        }

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value);
        }
    }

    /**
     * Caches the chart, the six statistic text views and the range selector so they are looked up
     * only once per created view.
     */
    private class ViewHolder {
        LineChart chart;

        TextView todayHeartAvg;
        TextView generalHeartAvg;
        TextView todayHeartMax;
        TextView todayHeartMin;
        TextView generalHeartMax;
        TextView generalHeartMin;

        RadioGroup selectorGroup;

        RadioButton radioWeek;
        RadioButton radioMonth;

    }
}
