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

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.Background.ServiceManager;
import com.evmero.protocol.VPOperateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

public class DeviceControlTest extends AppTestBase {

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void findPhoneRingsTheAlarmToneForTenSeconds() {
        // the phone has a default alarm tone and its ringer is not muted
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        VPOperateManager.Watch watch = VPOperateManager.watch();

        assertTrue(watch.findPhone());
        idle();
        Ringtone ring = DeviceControl.getInstance().ringtoneSound;
        assertTrue(ring.isPlaying());

        advance(5000);
        watch.findPhone(); // pressed again while it rings: ignored, the 10 s are not restarted
        idle();
        assertSame(ring, DeviceControl.getInstance().ringtoneSound);
        advance(4900);
        assertTrue(ring.isPlaying());
        advance(100);
        assertFalse(ring.isPlaying());

        watch.findPhone();
        idle();
        assertTrue("rings again once stopped", DeviceControl.getInstance().ringtoneSound.isPlaying());
    }

    @Test
    public void musicKeysGoToTheMediaTool() throws Exception {
        Path log = Paths.get("target", "media-dispatch.log");
        Files.deleteIfExists(log);
        Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        VPOperateManager.Watch watch = VPOperateManager.watch();

        for (VPOperateManager.Watch.Key key : new VPOperateManager.Watch.Key[] {
                VPOperateManager.Watch.Key.NEXT_MUSIC, VPOperateManager.Watch.Key.PREVIOUS_MUSIC,
                VPOperateManager.Watch.Key.PLAY_PAUSE}) {
            assertTrue(watch.pressKey(key));
            idle();
            Thread.sleep(300); // exec does not wait for the tool, and each key is its own process
        }
        assertTrue(waitFor(() -> Files.exists(log) && lines(log).size() == 3, 5000));
        assertEquals(List.of("next", "previous", "play-pause"), lines(log));
    }

    private static List<String> lines(Path log) {
        try {
            return Files.readAllLines(log);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
