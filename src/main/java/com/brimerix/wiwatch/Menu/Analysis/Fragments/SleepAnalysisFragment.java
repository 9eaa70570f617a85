/*
 * Shows sleep statistics from the shared DBHelper sleep map, whose keys are yyyy-MM-dd date
 * strings. Yesterday's total and the average over all stored nights go into two text views, and a
 * line chart plots whole hours slept per day. onCreateView binds the views, fills the texts, draws
 * the week chart when no period is selected, styles the chart and registers the radio group
 * listener that redraws it for the week or the month. Each period builder generates date keys,
 * looks each one up, puts missing days at zero and installs an x-axis formatter that maps entry
 * indexes back to MM-dd labels.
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
import com.brimerix.wiwatch.DbModel.DBSleepData;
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

public class SleepAnalysisFragment extends Fragment {
    /**
     * Filled by initializeViewHolder, which must run before any other method that touches the
     * views.
     */
    private ViewHolder mViewHolder;
    /**
     * Date cursor that getNextWeek advances one day per generated key, so it ends seven days after
     * the week's Monday.
     */
    private Calendar mCalendar;

    public static Fragment newInstance() {
        return new SleepAnalysisFragment();
    }
    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.chart = view.findViewById(R.id.fragment_analysis_sleep_chart);
        mViewHolder.todaySleepTime = view.findViewById(R.id.tv_fragment_analysis_sleep_today);
        mViewHolder.generalSleepTime = view.findViewById(R.id.tv_fragment_analysis_sleep_general);
        mViewHolder.selectorGroup = view.findViewById(R.id.rg_fragment_analysis_sleep);
        mViewHolder.radioWeek = view.findViewById(R.id.rb_fragment_analysis_sleep_week);
        mViewHolder.radioMonth = view.findViewById(R.id.rb_fragment_analysis_sleep_month);
    }

    /**
     * Uses the device's default calendar and time zone, so "yesterday" follows local midnight.
     */
    private Date yesterday()
    {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * The key format must match the map keys exactly; for example, a lookup with an unpadded month
     * would miss.
     */
    private String getYesterdayDateString()
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(yesterday());
    }

    private void initializeViewData(View view) {
        if(DBHelper.getInstance().dbSleepData.get(getYesterdayDateString()) == null){
           // Dünkü uyku verisi yok, hepsini 0'a çekiyoruz
            mViewHolder.todaySleepTime.setText("0sa 0dk");
            mViewHolder.generalSleepTime.setText("0sa 0dk");
            // The chart and the week/month selector below are set up either way.
        } else {
            DBSleepData dbSleepData = DBHelper.getInstance().dbSleepData.get(getYesterdayDateString());
            // Whole hours come from integer division of the total minutes, and the remainder gives
            // the minutes: 452 minutes gives 7 and 32, shown as "07sa 32dk" after zero padding.
            int hours = (int)Math.floor((dbSleepData.getAllSleepTime()/60));
            int minutes = dbSleepData.getAllSleepTime() - hours*60;
            String hourString = (hours < 10 ? "0" : "")+hours;
            String minuteString = (minutes < 10 ? "0" : "")+minutes;
            mViewHolder.todaySleepTime.setText(hourString+"sa "+minuteString+"dk");

            // The average covers every stored night, not only the shown week or month.
            List<DBSleepData> list = new ArrayList<>(DBHelper.getInstance().dbSleepData.values());

            int allTime = 0;
            int idx = 0;
            for(DBSleepData local: list){
                allTime += local.getAllSleepTime();
                idx++;
            }
            // idx is at least 1 here because the map holds yesterday's entry; the division
            // truncates, so 1000 minutes over 3 nights gives 333, shown as 05 and 33.
            int avr = (int)Math.floor(allTime/idx);
            int avrHour = (int)Math.floor((avr/60));
            int avrMinute = avr - avrHour*60;
            String avrHourString = (avrHour < 10 ? "0" : "")+avrHour;
            String avrMinuteString = (avrMinute < 10 ? "0" : "")+avrMinute;
            mViewHolder.generalSleepTime.setText(avrHourString+"sa "+avrMinuteString+"dk");
        }

        // The week button is checked before the listener below is registered, so no callback fires
        // and the week chart is drawn explicitly; a group that already has a checked button keeps
        // its chart untouched.
        if(mViewHolder.selectorGroup.getCheckedRadioButtonId() == View.NO_ID){
            mViewHolder.radioWeek.setChecked(true);
            setDataBar(1);
        }

        mViewHolder.chart.getDescription().setEnabled(false);
        mViewHolder.chart.setMaxVisibleValueCount(40);
        mViewHolder.chart.setPinchZoom(false);
        mViewHolder.chart.setDoubleTapToZoomEnabled(false);
        mViewHolder.chart.setDrawGridBackground(false);


        mViewHolder.chart.getAxisLeft().setAxisMinimum(0f);
        mViewHolder.chart.getAxisRight().setEnabled(false);


        XAxis xLabels = mViewHolder.chart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);

        Legend l = mViewHolder.chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);

        // Week redraws with type 1 and month with type 3; any other id leaves the chart as it is.
        mViewHolder.selectorGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_fragment_analysis_sleep_week:
                    setDataBar(1);
                    break;
                case R.id.rb_fragment_analysis_sleep_month:
                    setDataBar(3);
                    break;
                default:
                    break;
            }
        });

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_sleep,container,false);
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        return view;
    }

    /**
     * Type 1 builds the week entries and any other value builds the month entries, and either
     * result is shown with the same red line style.
     */
    private void setDataBar(int type){
        ArrayList<Entry> values = null;
        if(type == 1){
            values = getWeekSleepValue();
        }else {
            values = getMonthSleepValue();
        }
        // create a dataset and give it a type
        LineDataSet set1;

        // Once the chart has a data set, only its values and label are swapped and both notify
        // calls are needed so the chart recomputes its ranges before redrawing.
        if (mViewHolder.chart.getData() != null &&
                mViewHolder.chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mViewHolder.chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            if(type == 2){
                set1.setLabel("Uyku Süresi");
            }else{
                set1.setLabel("Uyku Süresi");
            }
            mViewHolder.chart.getData().notifyDataChanged();
            mViewHolder.chart.notifyDataSetChanged();
        } else {
            // First draw: the styling is applied only here, and the reuse branch above keeps it on
            // later redraws.
            if(type == 2){
                set1 = new LineDataSet(values, "Uyku Süresi");
            }else{
                set1 = new LineDataSet(values, "Uyku Süresi");
            }
            set1.setLineWidth(2.5f);
            set1.setCircleRadius(4.5f);
            set1.setColor(Color.rgb(204, 0, 0));
            set1.setCircleColor(Color.rgb(204, 0, 0));
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets
            LineData dataV = new LineData(dataSets);
            dataV.setValueFormatter(new Formatter());
            mViewHolder.chart.setData(dataV);
        }
        mViewHolder.chart.invalidate();

    }

    private ArrayList<Entry> getWeekSleepValue(){
        ArrayList<Entry> values = new ArrayList<>();
        List<Data> dataList = new ArrayList<>();
        String[] weekDays = getCurrentWeek();
        int dayIndex = 0;
        for(String item : weekDays) {
            // strip the year part, the week may span two years
            String dayLabel = item.substring(item.indexOf('-') + 1);
            DBSleepData data  = DBHelper.getInstance().dbSleepData.get(item);
            if(data != null){
                // Hours are truncated, so 450 minutes plots as 7.
                int hours = (int)Math.floor((data.getAllSleepTime()/60));
                dataList.add(new Data(dayIndex,hours,dayLabel));
            }else{
                dataList.add(new Data(dayIndex,0,dayLabel));
            }
            dayIndex++;
        }

        // Replaces any earlier axis formatter; clamping keeps axis positions outside 0..6 from
        // indexing past the list, for example -1 shows the first label.
        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int realValue = (int)value;
                realValue = Math.min(Math.max(realValue,0),dataList.size()-1);
                Data data = dataList.get(realValue);
                return data.xAxisValue;
            }
        });

        // The week always yields exactly seven entries with x values 0 to 6.
        for(int j = 0 ; j < 7; j++){
            Data data = dataList.get(j);
            values.add(new Entry(data.xValue,data.yValue));
        }
        return values;
    }

    private ArrayList<Entry> getMonthSleepValue(){
        ArrayList<Entry> values = new ArrayList<>();
        List<Data> dataList = new ArrayList<>();
        String[] monthDays = getCurrentMonth();
        int dayIndex = 0;

        for(String item : monthDays){
            DBSleepData data  = DBHelper.getInstance().dbSleepData.get(item);
            if(data != null){
                int hours = (int)Math.floor((data.getAllSleepTime()/60));
                // Cutting the key after its first '-' (the year's) leaves "MM-dd" as the axis label.
                dataList.add(new Data(dayIndex,hours,item.substring(item.indexOf('-') + 1)));
            }else{
                dataList.add(new Data(dayIndex,0,item.substring(item.indexOf('-') + 1)));
            }

            dayIndex++;
        }

        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int realValue = (int)value;
                realValue = Math.min(Math.max(realValue,0),dataList.size()-1);
                Data data= dataList.get(realValue);
                return data.xAxisValue;
            }
        });

        // dayIndex equals the number of generated keys, so one entry per day of the month is
        // added.
        for(int j = 0 ; j < dayIndex; j++){
            Data data = dataList.get(j);
            values.add(new Entry(data.xValue,data.yValue));
        }
        return values;
    }

    private String[] getCurrentWeek() {
        // This is the only place mCalendar is created, so a week chart must be built before a month
        // chart, which reads its MONTH, or that hits a null calendar.
        mCalendar = Calendar.getInstance();
        // Setting the day of week to Monday with a Monday-first week moves the calendar to Monday
        // of the current week, which on a Sunday means six days back.
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY); // weeks start on Monday
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return getNextWeek();
    }

    private String[] getCurrentMonth(){
        // The year and month come from a fresh calendar (mCalendar has been moved a week ahead).
        // Keys are built as yyyy-MM-dd with zero-padded month and day to match the sleep map keys.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar mCal = Calendar.getInstance();
        // The month is not zero padded here, but SimpleDateFormat parses numeric fields by value,
        // so the date still resolves to the first of the current month.
        String dateString = mCal.get(Calendar.YEAR)+"-"+(mCal.get(Calendar.MONTH)+1)+"-"+"01";
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;
        try {
            dt = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cl = Calendar.getInstance();
        // Number of days in the current month, for example 28 to 31, which sets the array length
        // and the chart's point count.
        int dayNum = mCal.getActualMaximum(Calendar.DATE);

        cl.setTime(dt);

        String[] datesArray = new String[dayNum];

        int j = 0;
        int month;

        // Starting from the first of the month, each pass writes a zero-padded key and advances
        // one day.
        while(j < dayNum){
            month = (cl.get(Calendar.MONTH) + 1);
            datesArray[j] = String.valueOf(year)+"-"+( month < 10 ? "0"+String.valueOf(month) : String.valueOf(month))+"-"+(cl.get(Calendar.DAY_OF_MONTH) < 10 ? "0"+String.valueOf(cl.get(Calendar.DAY_OF_MONTH)) : String.valueOf(cl.get(Calendar.DAY_OF_MONTH)));
            j++;
            cl.add(Calendar.DATE, 1);
        }

        return datesArray;
    }

    /**
     * Writes seven consecutive yyyy-MM-dd keys from mCalendar's current day, moving mCalendar
     * forward by one day after each.
     */
    private String[] getNextWeek() {
        String[] datesArray = new String[7];
        int j = 0;
        while (true) {
            datesArray[j] = String.valueOf(mCalendar.get(Calendar.YEAR))+"-"+(mCalendar.get(Calendar.MONTH)+1 < 10 ? "0"+String.valueOf((mCalendar.get(Calendar.MONTH)+1)) : String.valueOf((mCalendar.get(Calendar.MONTH)+1)))+"-"+(mCalendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"+String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)) : String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)));
            mCalendar.add(Calendar.DATE, 1);
            j++;
            if (j >= 7) {
                break;
            }
        }
        return datesArray;
    }

    private void initializeViewListeners(View view) {

    }



    /**
     * View references found once per inflated view.
     */
    private class ViewHolder{
        LineChart chart;
        TextView todaySleepTime;
        TextView generalSleepTime;
        RadioGroup selectorGroup;
        RadioButton radioMonth;
        RadioButton radioWeek;
    }

    /**
     * Formats chart values with one decimal place, so 7 becomes "7.0".
     */
    private class Formatter extends ValueFormatter
    {
        private final DecimalFormat mFormat;

        Formatter(){ mFormat = new DecimalFormat("######.0"); }

        @Override
        public String getFormattedValue(float value)
        {
            return mFormat.format(value);
        }
    }

    /**
     * One chart point: the x index, the hours slept and the MM-dd axis label for that index.
     */
    private class Data{
        final float xValue;
        final float yValue;
        final String xAxisValue;

        Data(float xValue, float yValue,String xAxisValue){
            this.xAxisValue = xAxisValue;
            this.yValue = yValue;
            this.xValue = xValue;
        }
    }

}
