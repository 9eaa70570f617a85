/*
 * A home dashboard that shows today's burned calories against a stored target, today's training
 * time and count, steps and average heart rate, and yesterday's sleep. All of these are read from
 * maps and fields on DBHelper. onCreateView inflates the layout, binds the views, runs the three
 * refresh methods once, and then registers observer callbacks so each change event reruns its own
 * refresh. onDestroyView unregisters those callbacks. Each refresh posts its work to the UI thread
 * through MainActivity. The sport and heart refreshes share the running calorie total.
 */
package com.brimerix.wiwatch.Menu.Home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.brimerix.wiwatch.BaseFragment;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.DbModel.DBOriginHalfHourData;
import com.brimerix.wiwatch.DbModel.DBSleepData;
import com.brimerix.wiwatch.DbModel.DBSportModelOriginHeadData;
import com.brimerix.wiwatch.Helper.Callback.GeneralChangeCallback;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.Helper.ObServerHelper;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Utils.WriteResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeFragment extends BaseFragment {


    private static final String TAG = "HOME";
    private ViewData mViewData;
    /**
     * burnedCalorie is the displayed total. The two previous fields hold the share each source
     * last added, so each refresh can replace its own share without counting it twice.
     */
    private double burnedCalorie, previousSportBurnedCalorie, previousHeartBurnedCalorie;

    private ViewHolder mViewHolder;

    private WriteResponse writeResponse = new WriteResponse();

    /**
     * The callbacks are kept in fields so onDestroyView can pass the very same instances back to
     * unregister.
     */
    private GeneralChangeCallback heartCallback, sportCallback, sleepCallback;

    /**
     * This must run before initializeViewData and the change methods, because they all write into
     * mViewHolder.
     */
    private void initializeViewHolder(View view, LayoutInflater inflater) {

        this.mViewHolder = new ViewHolder();

        this.mViewHolder.burnedCalorie = view.findViewById(R.id.tv_fragment_home_burned_calorie);
        this.mViewHolder.trainingsValue = view.findViewById(R.id.tv_home_fragment_trainings_value);
        this.mViewHolder.trainingsCount = view.findViewById(R.id.tv_home_fragment_trainings_count);
        this.mViewHolder.stepValue = view.findViewById(R.id.tv_home_fragment_step_value);
        this.mViewHolder.sleepValue = view.findViewById(R.id.tv_home_fragment_sleep_value);
        this.mViewHolder.heartValue = view.findViewById(R.id.tv_home_fragment_heart_value);
        this.mViewHolder.progressBar = view.findViewById(R.id.tv_home_fragment_progress_bar);
        this.mViewHolder.targetValue = view.findViewById(R.id.tv_home_fragment_target_value);

    }

    private void initializeViewData(View view) {

        // The target comes from the "x1Data" preferences. When the key is absent,
        // PREF_FILES.NOT_EXIST_INT is returned and shown as is.
        SharedPreferences sharedpreferences = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        int target = sharedpreferences.getInt("calorie_target", PREF_FILES.NOT_EXIST_INT);

        this.mViewHolder.targetValue.setText(target + " Kcal Hedef");


        // The first fill happens here, so the screen shows data before any change event arrives.
        changeSport();
        changeHeart();
        changeSleep();

    }

    /**
     * Sleep is looked up under yesterday's date. getAllSleepTime is split into hours and a
     * remainder of minutes: 452 gives 7 and 32, shown zero-padded as 07 and 32 with their
     * suffixes.
     */
    private void changeSleep() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no entry for yesterday, a zero text is shown and nothing else is computed.
                if(DBHelper.getInstance().dbSleepData.get(getYesterdayDateString()) == null) {
                    mViewHolder.sleepValue.setText("0sa 0dk");

                    return;
                }

                DBSleepData dbSleepData = DBHelper.getInstance().dbSleepData.get(getYesterdayDateString());

                int hour = (int) Math.floor(dbSleepData.getAllSleepTime() / 60);
                int minute = dbSleepData.getAllSleepTime() - hour * 60;


                String hourText = ((hour < 10) ? "0" : "") + hour;
                String minuteText = ((minute < 10) ? "0" : "") + minute;

                mViewHolder.sleepValue.setText(hourText + "sa " + minuteText + "dk");
            }
        });

    }

    /**
     * Calendar.add rolls across month and year boundaries, so the first day of a month yields the
     * last day of the month before.
     */
    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    private String getYesterdayDateString() {
        // changeSleep finds an entry only when its key is written in this same pattern.
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        return format.format(yesterday());
    }

    /**
     * Each data change reruns only the matching refresh. The callbacks are registered on every
     * onCreateView and removed in onDestroyView, so only the shown view is refreshed.
     */
    private void initializeViewListeners(View view) {

        ObServerHelper.getInstance().registerHeartChange(heartCallback = new GeneralChangeCallback() {
            @Override
            public void action(String data) {
                changeHeart();
            }
        });

        ObServerHelper.getInstance().registerSportChange(sportCallback = new GeneralChangeCallback() {
            @Override
            public void action(String data) {
                changeSport();
            }
        });

        ObServerHelper.getInstance().registerSleepChange(sleepCallback = new GeneralChangeCallback() {

            @Override
            public void action(String data) {
                changeSleep();
            }
        });


    }

    /**
     * The method goes through every sport record and keeps those started today. It adds up their
     * count, their seconds and their kcals, then updates the calorie total, the progress bar and
     * the training texts.
     */
    private void changeSport() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                double totalCalorieValue = 0;
                int totalSportTime = 0, totalSportCount = 0;

                for(DBSportModelOriginHeadData dbSportModelOriginHeadData: DBHelper.getInstance().dbSportModelOriginHeadData.values()) {
                    // After the brackets are stripped, the start time is split on spaces. The
                    // second token must be a yyyy-MM-dd date, so a start time with fewer than two
                    // tokens throws.
                    String []tokens = dbSportModelOriginHeadData.getStartTime().replace("[", "").replace("]", "").split(" ");

                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date currentDate = new Date();

                    String todayFormatted = sdf2.format(currentDate);

                    // A plain string comparison with today's date in the default locale decides
                    // whether a record counts.
                    if(todayFormatted.equals(tokens[1])) {
                        totalSportCount++;
                        totalSportTime += dbSportModelOriginHeadData.getSportTime();
                        totalCalorieValue += dbSportModelOriginHeadData.getKcals();
                    }
                }

                // Only the sport share is swapped. With a total of 300, made of sport 100 and
                // heart 200, a new sport sum of 150 gives 300 - 100 + 150 = 350, and the stored
                // sport share becomes 150.
                if(totalCalorieValue != previousSportBurnedCalorie) {
                    burnedCalorie = burnedCalorie - previousSportBurnedCalorie + totalCalorieValue;
                    previousSportBurnedCalorie = totalCalorieValue;
                }


                SharedPreferences sharedpreferences = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                int target = sharedpreferences.getInt("calorie_target", PREF_FILES.NOT_EXIST_INT);
                // The percentage is the total times 100 divided by the target. For 350 kcal
                // against 2000, it is 17.5, and the progress bar gets 17 after the int cast.
                double burnedCalorieProgress = (burnedCalorie * 100) / target;

                mViewHolder.progressBar.setProgress((int) burnedCalorieProgress);
                mViewHolder.burnedCalorie.setText(((int)(burnedCalorie) + " Kcal"));

                // The split works as in the adapter, but on the sum across today's sessions.
                int second = totalSportTime % 3600 % 60;
                int minute = (int) (Math.floor(totalSportTime % 3600 / 60) % 60);
                int hour = (int) Math.floor(totalSportTime / 3600);

                String hourText = ((hour < 10) ? "0" : "") + hour;
                String minuteText = ((minute < 10) ? "0" : "") + minute;
                String secondText = ((second < 10) ? "0" : "") + second;

                mViewHolder.trainingsValue.setText(hourText + ":" + minuteText + ":" + secondText);
                mViewHolder.trainingsCount.setText(totalSportCount + " adet");
            }
        });
    }

    /**
     * The method reads today's half-hour summary for steps and average heart rate, and folds
     * DBHelper.todayBurnedCalorie into the shared calorie total.
     */
    private void changeHeart() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no entry for today, only the step text is set to "0" and the method
                // returns. The calorie, progress and heart texts keep their earlier values.
                if(DBHelper.getInstance().dbOriginDataHalfHourData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())) == null) {
                    mViewHolder.stepValue.setText("0");
                    return;
                }
                DBOriginHalfHourData dbOriginHalfHourData = DBHelper.getInstance().dbOriginDataHalfHourData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                mViewHolder.stepValue.setText(dbOriginHalfHourData.getAllStep() + "");

                // The swap uses the same scheme as in changeSport, but on the heart share. An
                // unchanged value leaves the total as it was.
                if(DBHelper.getInstance().todayBurnedCalorie != previousHeartBurnedCalorie) {
                    burnedCalorie = burnedCalorie - previousHeartBurnedCalorie + DBHelper.getInstance().todayBurnedCalorie;
                    previousHeartBurnedCalorie = DBHelper.getInstance().todayBurnedCalorie;
                }


                SharedPreferences sharedpreferences = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                int target = sharedpreferences.getInt("calorie_target", PREF_FILES.NOT_EXIST_INT);
                double burnedCalorieProgress = (burnedCalorie * 100) / target;

                mViewHolder.progressBar.setProgress((int) burnedCalorieProgress);
                mViewHolder.burnedCalorie.setText(((int)(burnedCalorie) + " Kcal"));

                mViewHolder.heartValue.setText(dbOriginHalfHourData.getAvgHeart() + " bpm");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity's back button and common button are hidden, and its title is set, each time
        // this view is created.
        MainActivity.getInstance().mBackButton.setVisibility(View.GONE);
        MainActivity.getInstance().mCommonButton.setVisibility(View.GONE);
        MainActivity.getInstance().mTitle.setText("Ana Sayfa");

        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views are bound first, then the initial data is filled, and only then are the listeners
        // registered.
        initializeViewHolder(view, inflater);
        initializeViewData(view);
        initializeViewListeners(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The instances registered in onCreateView are removed here, so later change events no
        // longer reach this fragment's views.
        ObServerHelper.getInstance().unregisterHeartChange(heartCallback);
        ObServerHelper.getInstance().unregisterSportChange(sportCallback);
        ObServerHelper.getInstance().unregisterSleepChange(sleepCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * A plain holder for the dashboard's views, filled once by initializeViewHolder.
     */
    private class ViewHolder  {
        TextView burnedCalorie,  trainingsValue, trainingsCount, stepValue, sleepValue, heartValue, targetValue;
        ArcSeekBar progressBar;
    }


    private class ViewData {


    }
}
