/*
 * Drives the background service from a simulated watch and checks how the phone reacts. A
 * find-phone request plays the default alarm tone for ten seconds, and further requests are
 * ignored while it rings. The three music keys reach the audio manager as one down and one up
 * media key event each. Both tests start ServiceManager first so the watch events have a receiver,
 * then call idle so posted work runs before anything is asserted.
 */
package com.brimerix.wiwatch.Background.BluetoothModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.Background.ServiceManager;
import com.evmero.protocol.VPOperateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DeviceControlTest extends AppTestBase {

    /**
     * Runs every main-looper task due within the given span of simulated time, so a timed stop
     * such as the end of the ring fires without real sleeping.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void findPhoneRingsTheAlarmToneForTenSeconds() {
        // the phone has a default alarm tone and its ringer is not muted
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The 60 s media info lets Robolectric's player play the alarm URI; volume 5 on the ring
        // stream with flags 0 changes no UI.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        VPOperateManager.Watch watch = VPOperateManager.watch();

        // findPhone returns true at once; the idle that follows lets the posted work create and
        // start the ringtone.
        assertTrue(watch.findPhone());
        idle();
        Ringtone ring = DeviceControl.getInstance().ringtoneSound;
        assertTrue(ring.isPlaying());

        advance(5000);
        watch.findPhone(); // pressed again while it rings: ignored, the 10 s are not restarted
        idle();
        assertSame(ring, DeviceControl.getInstance().ringtoneSound);
        // Trace: ring starts at 0 ms and the repeat press comes at 5000 ms, so at 9900 ms it still
        // plays and at 10000 ms it has stopped; a restarted timer would have kept it playing until
        // 15000 ms.
        advance(4900);
        assertTrue(ring.isPlaying());
        advance(100);
        assertFalse(ring.isPlaying());

        // Once stopped, the same request starts a fresh ringtone, so repeats are ignored only
        // while the tone is playing.
        watch.findPhone();
        idle();
        assertTrue("rings again once stopped", DeviceControl.getInstance().ringtoneSound.isPlaying());
    }

    @Test
    public void musicKeysGoToThePlayingMediaSession() {
        Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        VPOperateManager.Watch watch = VPOperateManager.watch();

        for (VPOperateManager.Watch.Key key : new VPOperateManager.Watch.Key[] {
                VPOperateManager.Watch.Key.NEXT_MUSIC, VPOperateManager.Watch.Key.PREVIOUS_MUSIC,
                VPOperateManager.Watch.Key.PLAY_PAUSE}) {
            assertTrue(watch.pressKey(key));
            idle();
        }
        // Each dispatched event becomes an [action, keyCode] pair so the list compares by value;
        // the order must be down then up for each key, in press order.
        List<List<Integer>> keys = new ArrayList<>();
        for (KeyEvent event : shadowOf(app.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents()) {
            keys.add(List.of(event.getAction(), event.getKeyCode()));
        }
        int down = KeyEvent.ACTION_DOWN, up = KeyEvent.ACTION_UP;
        assertEquals(List.of(List.of(down, KeyEvent.KEYCODE_MEDIA_NEXT), List.of(up, KeyEvent.KEYCODE_MEDIA_NEXT),
                List.of(down, KeyEvent.KEYCODE_MEDIA_PREVIOUS), List.of(up, KeyEvent.KEYCODE_MEDIA_PREVIOUS),
                List.of(down, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), List.of(up, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)), keys);
    }
}
