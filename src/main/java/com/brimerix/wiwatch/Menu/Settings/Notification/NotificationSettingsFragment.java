/*
 * Looks up eight switches, sets their state from MainApplication.socialMsgData, and only then
 * makes this fragment the listener for all of them. A toggle writes SUPPORT_OPEN or SUPPORT_CLOSE
 * into the shared data object for the kind that matches the switch's id. It then sends the whole
 * object to the watch through VPOperateManager. When the watch answers, its reply replaces
 * MainApplication.socialMsgData. The screen and the forwarding code therefore share one object:
 * edits show up at once, and after the reply the watch's own values take over.
 */
package com.brimerix.wiwatch.Menu.Settings.Notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Utils.WriteResponse;

/**
 * One switch per kind of notification that the forwarding code checks. The switches show the
 * watch's settings kept in MainApplication.socialMsgData; a change is sent to the watch at once
 * and its answer is kept there, so forwarding follows it.
 */
public class NotificationSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private ViewHolder mViewHolder;
    /**
     * One WriteResponse serves every send from this screen.
     */
    private WriteResponse writeResponse = new WriteResponse();

    private void initializeViewHolder(final View fragmentView) {
        mViewHolder = new ViewHolder();
        // These ids are the ones matched in onCheckedChanged, so adding a switch needs a lookup
        // here and a case there.
        mViewHolder.phone = fragmentView.findViewById(R.id.sw_fragment_notification_phone);
        mViewHolder.sms = fragmentView.findViewById(R.id.sw_fragment_notification_sms);
        mViewHolder.whatsapp = fragmentView.findViewById(R.id.sw_fragment_notification_whatsapp);
        mViewHolder.facebook = fragmentView.findViewById(R.id.sw_fragment_notification_facebook);
        mViewHolder.twitter = fragmentView.findViewById(R.id.sw_fragment_notification_twitter);
        mViewHolder.instagram = fragmentView.findViewById(R.id.sw_fragment_notification_instagram);
        mViewHolder.linkedin = fragmentView.findViewById(R.id.sw_fragment_notification_linkedin);
        mViewHolder.gmail = fragmentView.findViewById(R.id.sw_fragment_notification_gmail);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // No save action here: every change is sent at once, so the common button stays hidden.
        MainActivity.getInstance().setVisibilityCommonButton(View.GONE);
        final View fragmentView = layoutInflater.inflate(R.layout.fragment_notification_settings,
                container, false);
        // The holder comes first, because the data and listener steps read its fields.
        initializeViewHolder(fragmentView);
        initializeViewData(fragmentView);
        initializeViewListeners(fragmentView);
        return fragmentView;
    }

    /**
     * Checked means SUPPORT_OPEN, as the forwarding code compares. Until the watch has reported its
     * settings there is nothing to show or change, so the switches stay off and disabled.
     */
    private void initializeViewData(final View fragmentView) {
        FunctionSocailMsgData data = MainApplication.getInstance().socialMsgData;
        // The && stops early, so data's getters run only when it is non-null.
        boolean known = data != null;
        mViewHolder.phone.setChecked(known && data.getPhone() == EFunctionStatus.SUPPORT_OPEN);
        mViewHolder.sms.setChecked(known && data.getMsg() == EFunctionStatus.SUPPORT_OPEN);
        mViewHolder.whatsapp.setChecked(known && data.getWhats() == EFunctionStatus.SUPPORT_OPEN);
        mViewHolder.facebook.setChecked(known && data.getFacebook() == EFunctionStatus.SUPPORT_OPEN);
        mViewHolder.twitter.setChecked(known && data.getTwitter() == EFunctionStatus.SUPPORT_OPEN);
        mViewHolder.instagram.setChecked(known && data.getInstagram() == EFunctionStatus.SUPPORT_OPEN);
        mViewHolder.linkedin.setChecked(known && data.getLinkin() == EFunctionStatus.SUPPORT_OPEN);
        mViewHolder.gmail.setChecked(known && data.getGmail() == EFunctionStatus.SUPPORT_OPEN);
        // Disabled switches ignore taps, so while the settings are unknown no toggle reaches
        // onCheckedChanged with nothing to edit.
        mViewHolder.phone.setEnabled(known);
        mViewHolder.sms.setEnabled(known);
        mViewHolder.whatsapp.setEnabled(known);
        mViewHolder.facebook.setEnabled(known);
        mViewHolder.twitter.setEnabled(known);
        mViewHolder.instagram.setEnabled(known);
        mViewHolder.linkedin.setEnabled(known);
        mViewHolder.gmail.setEnabled(known);
    }

    /**
     * Listeners are set after initializeViewData, so showing the stored state sends nothing.
     */
    private void initializeViewListeners(final View fragmentView) {
        // One listener, this fragment, serves all eight switches; onCheckedChanged tells them
        // apart by view id.
        mViewHolder.phone.setOnCheckedChangeListener(this);
        mViewHolder.sms.setOnCheckedChangeListener(this);
        mViewHolder.whatsapp.setOnCheckedChangeListener(this);
        mViewHolder.facebook.setOnCheckedChangeListener(this);
        mViewHolder.twitter.setOnCheckedChangeListener(this);
        mViewHolder.instagram.setOnCheckedChangeListener(this);
        mViewHolder.linkedin.setOnCheckedChangeListener(this);
        mViewHolder.gmail.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Edits the shared object in place, so MainApplication.socialMsgData shows the change
        // before the watch answers.
        FunctionSocailMsgData data = MainApplication.getInstance().socialMsgData;
        // A switch turned on yields SUPPORT_OPEN and one turned off yields SUPPORT_CLOSE, the same
        // test initializeViewData applies when setting the switches.
        EFunctionStatus status = isChecked ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;
        // An id not listed changes no field, but the set below is still sent.
        switch (buttonView.getId()) {
            case R.id.sw_fragment_notification_phone:
                data.setPhone(status);
                break;
            case R.id.sw_fragment_notification_sms:
                data.setMsg(status);
                break;
            case R.id.sw_fragment_notification_whatsapp:
                data.setWhats(status);
                break;
            case R.id.sw_fragment_notification_facebook:
                data.setFacebook(status);
                break;
            case R.id.sw_fragment_notification_twitter:
                data.setTwitter(status);
                break;
            case R.id.sw_fragment_notification_instagram:
                data.setInstagram(status);
                break;
            case R.id.sw_fragment_notification_linkedin:
                data.setLinkin(status);
                break;
            case R.id.sw_fragment_notification_gmail:
                data.setGmail(status);
                break;
        }

        // The whole set is sent, so the watch keeps the other kinds as they are.
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).settingSocialMsg(writeResponse, new ISocialMsgDataListener() {
            @Override
            public void onSocialMsgSupportDataChange(FunctionSocailMsgData socailMsgData) {
                // The watch's reply replaces the object, so later reads, including the next
                // initializeViewData, show what the watch reports rather than what was requested.
                MainApplication.getInstance().socialMsgData = socailMsgData;
            }
        }, data);
    }

    private class ViewHolder {

        /**
         * Filled by initializeViewHolder; each one's id decides its case in onCheckedChanged.
         */
        Switch phone,sms,whatsapp,facebook,twitter,instagram,linkedin,gmail;
    }
}
