/*
 * Tests how phone-state broadcasts drive the watch. When an incoming call is answered or ends, the
 * ringing on the watch is stopped with a call reset, and outgoing calls reset nothing. A ringing
 * broadcast carries the incoming number, and that number names the caller when the dialer
 * notification's Person cannot be resolved. Switches come from the watch's own report, where phone
 * is open.
 */
package com.brimerix.wiwatch.PhoneServices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Person;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.NotificationService.AppNotificationManager;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.settings.ContentSetting;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class CallControllerTest extends AppTestBase {

    @Before
    public void linkWatch() {
        VPOperateManager.getMangerInstance(app).connectDevice(VPOperateManager.watch().getMac(), "X1", null, null);
        idle();
        // Takes the watch's reported switches, so call content and resets can go out.
        MainApplication.getInstance().socialMsgData = VPOperateManager.watch().getSocialMsg();
    }

    /**
     * Broadcasts ACTION_PHONE_STATE_CHANGED across the app; the number extra is left out when
     * null, as for OFFHOOK and IDLE.
     */
    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        // idle() lets the receiver run before the caller asserts.
        app.sendBroadcast(intent);
        idle();
    }

    private static int resets() {
        return VPOperateManager.watch().getCallResetCount();
    }

    @Test
    public void incomingCallShowsCallerThenAnsweredAndEndedStopTheWatch() {
        PackageInfo dialer = new PackageInfo();
        dialer.packageName = "com.android.dialer";
        shadowOf(app.getPackageManager()).installPackage(dialer);
        // The listener is built only to carry the dialer notification.
        AppNotificationManager listener = Robolectric.buildService(AppNotificationManager.class).create().get();
        listener.onListenerConnected();

        // Ringing comes first, so the number is already known when the notification arrives.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+905321112233");
        // the in-call screen's notification names a contact the phone cannot resolve: the number
        // that came with the ringing broadcast is shown instead
        Notification n = new Notification.Builder(app, "calls").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .addPerson(new Person.Builder().setName("Bilinmeyen")
                        .setUri("content://com.android.contacts/contacts/lookup/0r1/1").build()).build();
        listener.onNotificationPosted(new StatusBarNotification("com.android.dialer", "com.android.dialer", 1, null,
                10101, 0, n, Process.myUserHandle(), null, 0));
        idle();
        List<ContentSetting> shown = VPOperateManager.watch().getReceivedContents();
        // Exactly one content: the ringing broadcast by itself sent nothing, and the unresolvable
        // contact is replaced by the broadcast's number.
        assertEquals(1, shown.size());
        assertEquals("+905321112233", shown.get(0).getTitle());
        // No reset while the phone is still ringing.
        assertEquals(0, resets());

        // Answering gives one reset and hanging up a second, so an answered incoming call resets
        // twice.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(1, resets());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(2, resets());
    }

    @Test
    public void outgoingCallTellsNothingMissedCallStopsTheWatchOnce() {
        // OFFHOOK then IDLE with no ringing before it is an outgoing call, so there is no reset.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(0, resets());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+905321112233");
        // A repeated RINGING adds nothing. The two IDLE broadcasts after it give one reset in
        // total: a missed call resets once and the second IDLE is ignored.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+905321112233");
        assertEquals(0, resets());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, resets());

        // an outgoing call after an incoming one is still no incoming call to end on the watch
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, resets());
        // Broadcasts by themselves send no content to the watch.
        assertEquals(List.of(), VPOperateManager.watch().getReceivedContents());
    }
}
