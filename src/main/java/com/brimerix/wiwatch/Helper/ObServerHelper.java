/*
 * A shared event hub with three independent listener lists, for sport, sleep and heart changes.
 * Each list has its own lock object, which its register, notify and unregister methods take, so
 * work on one list never blocks the other two. Callers register a GeneralChangeCallback. Each
 * notify call passes its string to every listener of that list, in registration order, on the
 * calling thread. The hub holds listeners by strong reference until they are unregistered.
 */
package com.brimerix.wiwatch.Helper;

import com.brimerix.wiwatch.Helper.Callback.GeneralChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class ObServerHelper {

    private static final Object lock = new Object();
    private static ObServerHelper sInstance;
    /**
     * The contains check keeps duplicates out, and it compares callbacks with their equals method.
     */
    private final List<GeneralChangeCallback> mSportListener = new ArrayList<>();
    private final Object mLockSportObserver = new Object();
    private final List<GeneralChangeCallback> mSleepListener = new ArrayList<>();
    private final Object mLockSleepObserver = new Object();
    private final List<GeneralChangeCallback> mHeartListener = new ArrayList<>();
    private final Object mLockHeartObserver = new Object();

    public static ObServerHelper getInstance() {
        synchronized (lock) {
            if (sInstance == null)
                sInstance = new ObServerHelper();

            return sInstance;
        }
    }

    public boolean registerSportChange(GeneralChangeCallback instance) {
        // Registration, notification and removal share one lock, so a register from another thread
        // waits until a running notify of the same list is done.
        synchronized (mLockSportObserver) {
            try {
                // Registering an already present callback returns false, so one callback never
                // receives the same event twice.
                if (mSportListener.contains(instance))
                    return false;

                return mSportListener.add(instance);

            } catch (Exception e) {
                return false;
            }
        }
    }

    public void notifySportChangeObservers(String data) {
        synchronized (mLockSportObserver) {
            // Callbacks run while the lock is held, so a slow action delays any register or
            // unregister of this list from other threads. An exception thrown by a callback stops
            // the loop, skips the remaining listeners and propagates to the caller of notify.
            for (int i = 0; i < mSportListener.size(); i++)
                mSportListener.get(i).action(data);
        }
    }

    /**
     * Takes the notify lock, so a removal from another thread waits for a running notify.
     */
    public boolean unregisterSportChange(GeneralChangeCallback instance) {
        synchronized (mLockSportObserver) {
            try {
                // A false result means the callback was not registered.
                if (mSportListener.contains(instance))
                    return mSportListener.remove(instance);

                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Follows the same rules as the sport list, guarded by its own lock.
     */
    public boolean registerSleepChange(GeneralChangeCallback instance) {
        synchronized (mLockSleepObserver) {
            try {
                if (mSleepListener.contains(instance))
                    return false;

                return mSleepListener.add(instance);

            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Delivers the same way as notifySportChangeObservers, holding the sleep lock throughout.
     */
    public void notifySleepChangeObservers(String data) {
        synchronized (mLockSleepObserver) {
            for (int i = 0; i < mSleepListener.size(); i++)
                mSleepListener.get(i).action(data);
        }
    }

    public boolean unregisterSleepChange(GeneralChangeCallback instance) {
        synchronized (mLockSleepObserver) {
            try {
                if (mSleepListener.contains(instance))
                    return mSleepListener.remove(instance);

                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Follows the same pattern for the heart list, with its own lock.
     */
    public boolean registerHeartChange(GeneralChangeCallback instance) {
        synchronized (mLockHeartObserver) {
            try {
                if (mHeartListener.contains(instance))
                    return false;

                return mHeartListener.add(instance);

            } catch (Exception e) {
                return false;
            }
        }
    }

    public void notifyHeartChangeObservers(String data) {
        synchronized (mLockHeartObserver) {
            for (int i = 0; i < mHeartListener.size(); i++)
                mHeartListener.get(i).action(data);
        }
    }

    public boolean unregisterHeartChange(GeneralChangeCallback instance) {
        synchronized (mLockHeartObserver) {
            try {
                if (mHeartListener.contains(instance))
                    return mHeartListener.remove(instance);

                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

}
