/*
 * Turns commands sent by the watch into actions on the phone. init registers two callbacks with
 * VPOperateManager. Music next, previous and play/pause become media key presses through
 * AudioManager, while the other phone-control events are only logged. A find-phone request plays
 * the default alarm ringtone for ten seconds.
 */
package com.brimerix.wiwatch.Background.BluetoothModules;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.data.IDeviceControlPhoneModelState;
import com.evmero.protocol.listener.data.IFindPhonelistener;
import com.brimerix.wiwatch.MainApplication;

public class DeviceControl {

    private static final String TAG = "X1_CONTROL";

    private static DeviceControl mInstance = null;
    private static final Object lock = new Object();

    /**
     * Created lazily under the lock so that only one instance exists.
     */
    public static DeviceControl getInstance(){
        synchronized (lock){
            if (mInstance == null){
                mInstance = new DeviceControl();
            }
            return mInstance;
        }
    }

    public static boolean isInstance(){
        return mInstance != null;
    }

    public void init() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).settingDeviceControlPhone(new IDeviceControlPhoneModelState() {
            @Override
            public void inPttModel() {
                Log.i(TAG, "inPttModel");
            }

            @Override
            public void outPttModel() {
                Log.i(TAG, "outPttModel");
            }

            @Override
            public void rejectPhone() {
                Log.i(TAG, "rejectPhone");
            }

            @Override
            public void cliencePhone() {
                Log.i(TAG, "cliencePhone");
            }

            @Override
            public void knocknotify(int i) {
                Log.i(TAG, "knocknotify");
            }

            @Override
            public void sos() {
                Log.i(TAG, "sos");
            }

            @Override
            public void nextMusic() {
                Log.i(TAG, "nextMusic");
                dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
            }

            @Override
            public void previousMusic() {
                Log.i(TAG, "previousMusic");
                dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            }

            @Override
            public void pauseAndPlayMusic() {
                Log.i(TAG, "pauseAndPlayMusic");
                dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            }
        });

        VPOperateManager.getMangerInstance(MainApplication.getInstance()).settingFindPhoneListener(new IFindPhonelistener() {
            @Override
            public void findPhone() {
                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                // Requests that arrive while the alarm is still playing are ignored, so only one
                // ringtone sounds at a time.
                if (!isPlaying){
                    isPlaying = true;
                    ringtoneSound = RingtoneManager.getRingtone(MainApplication.getInstance().getApplicationContext(), ringtoneUri);
                    ringtoneSound.play();
                    // new Handler() binds to the calling thread's Looper, so findPhone must run on
                    // a thread that has one. After 10000 ms the ringtone stops and the flag is
                    // cleared, which lets the next request play again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ringtoneSound.stop();
                            isPlaying = false;
                        }
                    }, 10000);
                }
            }
        });
    }
    /**
     * Holds the current ringtone so that the delayed runnable can stop the same one it started.
     */
    Ringtone ringtoneSound;
    Boolean isPlaying = false;

    /**
     * Hands a music key to the media session that is playing, as a press and a release, the way a
     * headset button does.
     */
    private void dispatchMediaKey(int keyCode) {
        AudioManager audioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The down event must come before the up event; a press with no release would leave the
        // key looking held.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
