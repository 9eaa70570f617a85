package com.brimerix.wiwatch.PhoneServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evmero.protocol.VPOperateManager;
import com.brimerix.wiwatch.Consts.PHONE_STATUS;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.Utils.WriteResponse;

import java.util.Date;

/**
 * Receives phone-state broadcasts and reports call events to the watch. Call state is kept in
 * static fields so it carries over from one broadcast to the next, even when each broadcast gets a
 * new receiver instance.
 */
public class CallController extends BroadcastReceiver {

    WriteResponse writeResponse = new WriteResponse();

    private static final String TAG = "CALL_CONTROLLER";
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    //The direction of the current call.
    private static boolean isIncoming;

    //The time the call started.
    private static Date callStartTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        //The phone state intent carries the new state in its extras.
        if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
            String phone_state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            // Any state string other than the three known ones leaves CALL_STATE_IDLE.
            int stateInt = TelephonyManager.CALL_STATE_IDLE;
            if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                stateInt = TelephonyManager.CALL_STATE_IDLE;
            } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                stateInt = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                stateInt = TelephonyManager.CALL_STATE_RINGING;
            }

            // The intent is passed on so the ringing case can read the caller's number from it.
            onCallStateChanged(context, stateInt, intent);
        }

    }

    /**
     * Incoming call: IDLE -> RINGING -> OFFHOOK -> ... -> IDLE
     * Missed call: IDLE -> RINGING -> -> IDLE
     * Outgoing call: IDLE -> OFFHOOK -> ... -> IDLE
     */
    private void onCallStateChanged(Context context, int state, Intent intent) {

        // A repeated broadcast for the same state is ignored. Without this, duplicate broadcasts
        // would send the same event to the watch more than once.
        if (lastState == state) {
            return;
        }else {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: //Ringing
                    //The phone started ringing, so an incoming call starts here
                    isIncoming = true;
                    callStartTime = new Date();

                    Log.i(TAG, "INCOMING" );

                    DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.INCOMING;

                    // The number is stored only when the extras carry a "state" key.
                    if (intent.getExtras().containsKey("state")) {
                        DBHelper.getInstance().mPhoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //Off-hook
                    //Only an incoming call that was ringing before is told to the watch
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        //Ringing call was picked up
                        isIncoming = true;
                        callStartTime = new Date();

                        Log.i(TAG, "ANSWERED");

                        DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.ANSWERED;

                        // The watch is notified of the pickup, and then the stored number is
                        // cleared.
                        VPOperateManager.getMangerInstance(MainApplication.getInstance()).offhookOrIdlePhone(writeResponse);
                        DBHelper.getInstance().mPhoneNumber = null;
                    } else {
                        //Off-hook without ringing first is an outgoing call
                        isIncoming = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: //Idle
                    //Went to idle- this is the end of a call. What type depends on previous state(s)
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        //Ring but no pickup- a miss
                        DBHelper.getInstance().mPhoneNumber = null;
                        // Reaching IDLE straight from RINGING means the call was never picked up.
                        DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.MISSED;

                        VPOperateManager.getMangerInstance(MainApplication.getInstance()).offhookOrIdlePhone(writeResponse);

                        Log.i(TAG, "MISSED" );
                    }
                    else if (isIncoming) {
                        //An incoming call that was picked up and now ended
                        Log.i(TAG, "ENDED" );

                        // This branch runs for an IDLE after an answered incoming call; an
                        // outgoing call cleared isIncoming when it went off-hook.
                        DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.ENDED;

                        VPOperateManager.getMangerInstance(MainApplication.getInstance()).offhookOrIdlePhone(writeResponse);
                    }

                    break;
            }
            // This is updated after the switch, so every case above compares against the previous
            // state and not the new one.
            lastState = state;
        }

    }
}
