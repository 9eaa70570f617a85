/*
 * A RecyclerView adapter that shows one row per sport session. Each row shows the training type
 * caption, the session length as zero-padded hours, minutes and seconds, and the stop time.
 * onCreateViewHolder inflates the row layout, ViewHolder looks up its child views once, and
 * onBindViewHolder fills them from the model at that position. The adapter keeps the list it is
 * given as a reference, and getData hands back that same list.
 */
package com.brimerix.wiwatch.Menu.Analysis.Fragments.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.wiwatch.Consts.TRAININGS;
import com.brimerix.wiwatch.DbModel.DBSportModelOriginHeadData;
import com.brimerix.wiwatch.Menu.Analysis.Fragments.SportAnalysisFragment;
import com.brimerix.wiwatch.R;

import java.util.List;

public class SportAnalysisFragmentAdapter extends RecyclerView.Adapter<SportAnalysisFragmentAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<DBSportModelOriginHeadData> mModels;

    public SportAnalysisFragmentAdapter(SportAnalysisFragment fragment, FragmentActivity activity, List<DBSportModelOriginHeadData> models) {
        this.mModels = models;
        // The inflater comes from the activity's system service, so rows inflate with the
        // activity's context.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // Passing false attaches the row later through the RecyclerView, while viewGroup still
        // supplies the layout parameters.
        View view = inflater.inflate(R.layout.adapter_sport_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.i("DESET", " " + position);
        final DBSportModelOriginHeadData model = mModels.get(position);

        // The numeric sport type goes through TRAININGS.fromValue, and the caption shows the text
        // it returns.
        holder.caption.setText(TRAININGS.fromValue(model.getSportType()).getText());
        // The seconds are split into parts. For 3725: 3725 % 3600 = 125 and 125 % 60 = 5 seconds,
        // 125 / 60 = 2 minutes, and 3725 / 3600 = 1 hour, which displays as 01:02:05.
        int second = model.getSportTime() % 3600 % 60;
        int minute = (int) (Math.floor(model.getSportTime() % 3600 / 60) % 60);
        int hour = (int) Math.floor(model.getSportTime() / 3600);

        // Only values under 10 get a leading zero, so 100 or more hours print in full.
        String hourText = ((hour < 10) ? "0" : "") + hour;
        String minuteText = ((minute < 10) ? "0" : "") + minute;
        String secondText = ((second < 10) ? "0" : "") + second;

        holder.content.setText(hourText + ":" + minuteText + ":" + secondText);
        holder.date.setText(model.getStopTime());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * This is the same list the adapter displays, so a change made through it shows once the
     * adapter is notified.
     */
    public List<DBSportModelOriginHeadData> getData() {
        return this.mModels;
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding does no further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView caption, content, date;
        public LinearLayout bar;

        public ViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.iv_fragment_sport_analysis_item_image);
            this.caption = view.findViewById(R.id.tv_fragment_sport_analysis_item_caption);
            this.content = view.findViewById(R.id.tv_fragment_sport_analysis_item_content);
            this.date = view.findViewById(R.id.tv_fragment_sport_analysis_item_date);
            this.bar = view.findViewById(R.id.ll_fragment_notification_history);
        }
    }
}
