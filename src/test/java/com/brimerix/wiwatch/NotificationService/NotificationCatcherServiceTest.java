/*
 * Tests the bound service that takes NotificationModel messages through a Messenger and forwards
 * them to the watch. In these tests `what` 1 sends app content, 2 sends a caller and 3 sends a
 * call reset. arg1 holds an app code, and the model travels serialized under "Value" in the
 * bundle. Nothing goes out, not even a reset, until MainApplication.socialMsgData holds the
 * watch's switches, and content for an app whose switch is closed is dropped.
 */
package com.brimerix.wiwatch.NotificationService;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.Model.NotificationModel;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.enums.EFunctionStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class NotificationCatcherServiceTest extends AppTestBase {

    /**
     * App codes passed as arg1, one for each app these tests send content for.
     */
    private static final int WHATSAPP = 2, GMAIL = 7;
    private Messenger service;

    @Before
    public void linkWatchAndBind() {
        VPOperateManager.getMangerInstance(app).connectDevice(VPOperateManager.watch().getMac(), "X1", null, null);
        idle();
        Intent intent = new Intent(app, NotificationCatcherService.class);
        // The IBinder from onBind is wrapped in a Messenger, so send() reaches the service's
        // handler the way a bound client's message would.
        service = new Messenger(Robolectric.buildService(NotificationCatcherService.class, intent).create().get()
                .onBind(intent));
    }

    private void send(int what, int appCode, String type, String title, String text) throws Exception {
        NotificationModel model = new NotificationModel();
        model.Type = type;
        model.Title = title;
        model.Text = text;
        Bundle bundle = new Bundle();
        bundle.putSerializable("Value", model);
        // Message.obtain(target, what, arg1, arg2, obj): the bundle is passed as obj, with a null
        // target because Messenger.send supplies the handler.
        Message msg = Message.obtain(null, what, appCode, 0, bundle);
        service.send(msg);
        idle();
    }

    /** The watch's switches as it reported them: phone and SMS open, the apps closed. */
    private static void watchReportedSwitches() {
        // Copies whatever switches the watch object holds at the time of the call, so setSocialMsg
        // must come first to change them.
        MainApplication.getInstance().socialMsgData = VPOperateManager.watch().getSocialMsg();
    }

    @Test
    public void forwardsContentCallerAndCallReset() throws Exception {
        // Opens WhatsApp on the watch before the copy, so WHATS content passes; PHONE is already
        // open there.
        FunctionSocailMsgData whatsOpen = new FunctionSocailMsgData();
        whatsOpen.setWhats(EFunctionStatus.SUPPORT_OPEN);
        VPOperateManager.watch().setSocialMsg(whatsOpen);
        watchReportedSwitches();

        send(1, WHATSAPP, "WHATS", "Ayşe", "Selam");
        // With `what` 2 and null text, the caller arrives as "PHONE Annem: ".
        send(2, 0, "PHONE", "Annem", null);
        assertEquals(List.of("WHATS Ayşe: Selam", "PHONE Annem: "), received());

        // `what` 3 uses none of the model's fields and produces exactly one reset.
        send(3, 0, null, null, null);
        assertEquals(1, VPOperateManager.watch().getCallResetCount());
    }

    @Test
    public void sendsContentOnlyOnceSwitchesAreKnownAndOpen() throws Exception {
        // before the watch has reported its switches nothing is sent
        send(1, WHATSAPP, "WHATS", "Ayşe", "Erken");
        // A reset sent before the switches are known is dropped too, so the count stays 0 below.
        send(3, 0, null, null, null);
        assertEquals(List.of(), received());
        assertEquals(0, VPOperateManager.watch().getCallResetCount());

        watchReportedSwitches();
        // With the switches now known, Gmail is still closed, so nothing is sent.
        send(1, GMAIL, "GMAIL", "Banka", "Kapalı uygulama");
        assertEquals(List.of(), received());
    }
}
