/*
 * Checks the support form: a valid message starts a background send and bad input is refused with
 * a toast. AsyncTask work is captured into the sends list instead of run, so a test can inspect
 * the screen while a send is pending and then run the send by hand. A failed send is reported with
 * a toast, the screen stays on support and the button is enabled again.
 */
package com.brimerix.wiwatch.Menu.Settings.Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SupportSettingsFragmentTest extends AppTestBase {

    /** Sends that were started; a test runs them when it wants their result. */
    private final List<Runnable> sends = new ArrayList<>();
    private MainActivity main;

    @Before
    public void openSupportScreen() {
        // From here every executed AsyncTask is added to sends instead of running, so sends.size()
        // counts the sends started.
        ShadowPausedAsyncTask.overrideExecutor(sends::add);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.navigation_settings).performClick();
        idle();
        main.findViewById(R.id.bt_fragment_band_settings_support).performClick();
        idle();
        assertEquals("Destek", ((TextView) main.findViewById(R.id.tv_activity_main_title)).getText().toString());
    }

    /**
     * Fills both fields and taps send; any send this starts waits in sends.
     */
    private void send(String mail, String text) {
        ((EditText) main.findViewById(R.id.et_fragment_support_mail)).setText(mail);
        ((EditText) main.findViewById(R.id.et_fragment_support_content)).setText(text);
        main.findViewById(R.id.bt_fragment_support).performClick();
        idle();
    }

    @Test
    public void validMessageIsSentAndAFailedSendIsReportedOnTheScreen() {
        send("ali.veli@ornek.com.tr", "Saatim adımları saymıyor.");
        assertEquals(1, sends.size());
        // nothing is told and the screen stays until the send ends; the button waits too
        assertNull(ShadowToast.getTextOfLatestToast());
        // The button stays disabled while the send is pending.
        assertFalse(main.findViewById(R.id.bt_fragment_support).isEnabled());

        sends.get(0).run();   // the SMTP host can't be reached here, so this send fails
        idle();
        assertEquals("İleti gönderilemedi", ShadowToast.getTextOfLatestToast());
        // After the failure the support screen is still shown.
        assertEquals(R.id.navigation_support,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertTrue(main.findViewById(R.id.bt_fragment_support).isEnabled());
    }

    @Test
    public void refusesEmptyTextEmptyAddressAndBadAddress() {
        // Checked in order: empty text, empty address, then an address like ali@ornek that the
        // form refuses as badly formed.
        send("ali@ornek.com", "");
        assertEquals("İleti metnini boş gönderemezsiniz", ShadowToast.getTextOfLatestToast());
        send("", "Merhaba");
        assertEquals("Mail adresi alanını boş bırakamazsınız", ShadowToast.getTextOfLatestToast());
        send("ali@ornek", "Merhaba");
        assertEquals("Mail adresi format yanlış", ShadowToast.getTextOfLatestToast());

        // None of the refused messages started a send.
        assertEquals(0, sends.size());
        assertEquals(R.id.navigation_support,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }
}
