/*
 * Tests that the notification listener sends posted notifications to the connected watch as
 * content, labelled by the kind of app that posted them, and only while the watch's switch for
 * that kind is open. Setup connects the watch and installs a dialer package and a default SMS
 * package on the shadow package manager. It then builds the listener service and calls
 * onListenerConnected before notifications are handed to onNotificationPosted directly. Switches
 * are set by writing FunctionSocailMsgData into the MainApplication singleton, and changing it
 * between posts changes what the next post does. Dialer notifications count as calls and also
 * bring a call reset on the main looper later, measured here by advancing virtual time.
 */
package com.brimerix.wiwatch.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Person;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.MainApplication;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ESocailMsg;
import com.evmero.protocol.model.settings.ContentPhoneSetting;
import com.evmero.protocol.model.settings.ContentSetting;
import com.evmero.protocol.model.settings.ContentSmsSetting;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppNotificationManagerTest extends AppTestBase {

    private AppNotificationManager listener;

    @Before
    public void linkWatchAndBindListener() {
        // Connects by the MAC that VPOperateManager.watch() reports, then idle() drains queued
        // work so the link is in place before anything is posted.
        VPOperateManager.getMangerInstance(app).connectDevice(VPOperateManager.watch().getMac(), "X1", null, null);
        idle();
        // The dialer is needed for call notifications and the Samsung package is made the default
        // SMS app, so its posts are labelled SMS in the first test.
        for (String pkg : new String[] {"com.android.dialer", "com.samsung.android.messaging"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.samsung.android.messaging");
        // create() runs the service's onCreate; onListenerConnected is called by hand because
        // nothing binds the listener in the test.
        listener = Robolectric.buildService(AppNotificationManager.class).create().get();
        listener.onListenerConnected();
    }

    /** The switches as the watch reported them (Connection/MainActivity keep them here). */
    private static void switchesOpenExcept(ESocailMsg closed) {
        // Every kind gets SUPPORT_OPEN except closed, which gets SUPPORT_CLOSE; passing null
        // matches no kind, so all switches end up open.
        FunctionSocailMsgData data = new FunctionSocailMsgData();
        for (ESocailMsg kind : ESocailMsg.values()) {
            data.setStatus(kind, kind == closed ? EFunctionStatus.SUPPORT_CLOSE : EFunctionStatus.SUPPORT_OPEN);
        }
        // The listener reads the switches from this field, so replacing it between posts changes
        // the outcome of the next post.
        MainApplication.getInstance().socialMsgData = data;
    }

    private void post(String pkg, String title, String text) {
        Notification n = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text).build();
        // pkg is both package and op package, with id 1 and uid 10100 for every post; reusing id 1
        // does not stop forwarding, as the nine results below show.
        listener.onNotificationPosted(
                new StatusBarNotification(pkg, pkg, 1, null, 10100, 0, n, Process.myUserHandle(), null, 0));
        // Drains work the listener queued so the watch has received the content before the caller
        // asserts.
        idle();
    }

    private void postCall(String uri) {
        // The Person carries only a URI, so the caller must be taken from it: "tel:+905559876543"
        // reaches the watch as "+905559876543".
        postCall("Gelen arama", new Person.Builder().setUri(uri).build());
    }

    /** The in-call UI's notification: its title and, when given, the caller as a Person. */
    private void postCall(String title, Person caller) {
        Notification.Builder builder = new Notification.Builder(app, "calls")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(title);
        // With a null caller the notification has no Person, so only the title is left to name the
        // caller.
        if (caller != null) {
            builder.addPerson(caller);
        }
        // Posted as the dialer package installed in setUp, with id 2 and uid 10101.
        listener.onNotificationPosted(new StatusBarNotification("com.android.dialer", "com.android.dialer", 2,
                null, 10101, 0, builder.build(), Process.myUserHandle(), null, 0));
        idle();
    }

    @Test
    public void forwardsEachAppsNotificationToTheWatch() {
        switchesOpenExcept(null);

        post("com.whatsapp", "Ayşe", "Akşam geliyor musun?");
        post("com.instagram.android", "Instagram", "Mert gönderini beğendi");
        post("com.facebook.katana", "Facebook", "Doğum günü");
        post("com.facebook.orca", "Can", "Messenger mesajı");
        post("com.twitter.android", "Twitter", "Yeni takipçi");
        post("com.linkedin.android", "LinkedIn", "İş ilanı");
        post("com.google.android.gm", "Banka", "Hesap özeti");
        post("com.google.android.apps.messaging", "+905321112233", "Kod: 1234");
        post("com.samsung.android.messaging", "Annem", "Ara beni");
        post("com.example.game", "Oyun", "Enerjin doldu");

        // Ten posts give nine results because the game's notification is not forwarded; Messenger
        // (com.facebook.orca) is labelled FACEBOOK and both messaging apps SMS. Each entry reads
        // kind, title, colon, text.
        assertEquals(List.of("WHATS Ayşe: Akşam geliyor musun?", "INSTAGRAM Instagram: Mert gönderini beğendi",
                "FACEBOOK Facebook: Doğum günü", "FACEBOOK Can: Messenger mesajı", "TWITTER Twitter: Yeni takipçi",
                "LINKIN LinkedIn: İş ilanı", "GMAIL Banka: Hesap özeti", "SMS +905321112233: Kod: 1234",
                "SMS Annem: Ara beni"), received());
        List<ContentSetting> got = VPOperateManager.watch().getReceivedContents();
        // Indices 7 and 8 are the two SMS posts, and both go out as ContentSmsSetting.
        assertTrue(got.get(7) instanceof ContentSmsSetting && got.get(8) instanceof ContentSmsSetting);

        // a call from the in-call UI: the caller goes to the watch, the ringing stops 15 s later
        postCall("tel:+905559876543");
        // The call is the tenth content, index 9, sent as a ContentPhoneSetting; its text is
        // empty, hence the trailing ": ".
        assertTrue(VPOperateManager.watch().getReceivedContents().get(9) instanceof ContentPhoneSetting);
        assertEquals("PHONE +905559876543: ", received().get(9));
        // At 14 s of virtual main-looper time no reset has happened; one more second reaches 15 s
        // and exactly one reset.
        shadowOf(Looper.getMainLooper()).idleFor(14, TimeUnit.SECONDS);
        assertEquals(0, VPOperateManager.watch().getCallResetCount());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, VPOperateManager.watch().getCallResetCount());
    }

    @Test
    public void forwardsOnlyWhileTheAppsSwitchIsOpen() {
        // Only WHATS is closed, so the WhatsApp post yields nothing.
        switchesOpenExcept(ESocailMsg.WHATS);
        post("com.whatsapp", "Ayşe", "Kapalıyken");
        assertEquals(List.of(), received());

        // Now only PHONE is closed: the call sends no content, and even after 15 s no reset
        // follows, so the reset also obeys the phone switch.
        switchesOpenExcept(ESocailMsg.PHONE);
        postCall("tel:+905559876543");
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertEquals(List.of(), received());
        assertEquals(0, VPOperateManager.watch().getCallResetCount());
    }

    /** Rule: a caller Person with a name but no URI is named by it; up to Android 8.1 the title names the caller. */
    @Test
    public void callerIsNamedByAPersonWithoutUriAndUpToAndroid81ByTheTitle() {
        switchesOpenExcept(null);
        // A Person with a name and no URI: "Ayşe" is used as the caller.
        postCall("Gelen arama", new Person.Builder().setName("Ayşe").build());

        // SDK_INT is forced to O_MR1 (API 27) for a single post and restored in finally, so later
        // tests see the configured level even if the post throws.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            // With no Person at API 27, the title "+905551112233" names the caller.
            postCall("+905551112233", null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(List.of("PHONE Ayşe: ", "PHONE +905551112233: "), received());
    }
}
