/*
 * Checks the watch-to-database sync path: simulated watch data is read through the listeners of
 * SyncHeart, SyncSleep, SyncSport and SyncStep, stored as LitePal rows and announced through
 * ObServerHelper's heart, sleep and sport observer lists. Setup saves a paired watch in
 * preferences, sets MainApplication.mStatusActivity and connects the watch through Connection's
 * status listener, then counts each observer event. Tests either call the SDK read methods with
 * the app's own listeners, or start ServiceManager and let ScheduleManager's ticks issue the
 * reads, moving its private counters by reflection. The last test checks how the observer lists
 * behave when changed during a notify.
 */
package com.brimerix.wiwatch.Background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.Background.BluetoothModules.Connection;
import com.brimerix.wiwatch.Background.BluetoothModules.SyncHeart;
import com.brimerix.wiwatch.Background.BluetoothModules.SyncSleep;
import com.brimerix.wiwatch.Background.BluetoothModules.SyncSport;
import com.brimerix.wiwatch.Background.BluetoothModules.SyncStep;
import com.brimerix.wiwatch.DbModel.DBOriginData;
import com.brimerix.wiwatch.DbModel.DBOriginHalfHourData;
import com.brimerix.wiwatch.DbModel.DBSleepData;
import com.brimerix.wiwatch.DbModel.DBSportModelOriginHeadData;
import com.brimerix.wiwatch.Helper.Callback.GeneralChangeCallback;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.Helper.ObServerHelper;
import com.brimerix.wiwatch.MainApplication;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.VPOperateManager.Watch;
import com.evmero.protocol.model.datas.HalfHourRateData;
import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.OriginHalfHourData;
import com.evmero.protocol.model.datas.SleepData;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.TimeData;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncTest extends AppTestBase {

    private static final String MAC = "C0:FF:EE:00:00:01";
    /**
     * Date string of day 0; the tests use Watch.day(n) for the day n days back.
     */
    private final String today = Watch.day(0);
    /**
     * One-element arrays, so the observer lambdas registered in setup can increment them.
     */
    private final int[] heartEvents = {0};
    private final int[] sleepEvents = {0};
    private final int[] sportEvents = {0};
    private Watch watch;
    private VPOperateManager manager;

    @Before
    public void watchLinkedAsPairingLinksItAndAppInFront() {
        prefs().edit().putString("device_mac", MAC).putString("device_name", "X1").commit();
        MainApplication.getInstance().mStatusActivity = true;
        watch = VPOperateManager.watch();
        manager = VPOperateManager.getMangerInstance(app);
        // The app's own connect listener is registered before connectDevice, so Connection learns
        // of the connection as it would after a pairing.
        manager.registerConnectStatusListener(MAC, Connection.getInstance().mBleConnectStatusListener);
        manager.connectDevice(MAC, "X1", null, null);
        idle();
        // The counting observers are added only after the connect has settled, so the counters
        // start at zero for each test's own reads.
        ObServerHelper.getInstance().registerHeartChange(data -> heartEvents[0]++);
        ObServerHelper.getInstance().registerSleepChange(data -> sleepEvents[0]++);
        ObServerHelper.getInstance().registerSportChange(data -> sportEvents[0]++);
    }

    /**
     * Reading i is placed at hour i / 2 and minute 0 or 30; for example, rates 70 and 80 land at
     * 00:00 and 00:30, and allStep is the day's step total.
     */
    private static OriginHalfHourData halfHours(String date, int allStep, int... rates) {
        List<HalfHourRateData> list = new ArrayList<>();
        for (int i = 0; i < rates.length; i++) {
            list.add(new HalfHourRateData(new TimeData(date, i / 2, i % 2 * 30, 0), rates[i]));
        }
        return new OriginHalfHourData(list, allStep);
    }

    /** What the scheduler asks for heart data of a day, with the listener it hands the SDK. */
    private void readHeart(int daysAgo) {
        // idle lets the listener's store and notify finish before the caller asserts on rows or
        // counters.
        manager.readOriginDataSingleDay(null, SyncHeart.getInstance().originDataListener, daysAgo, 1, 3);
        idle();
    }

    private static DBOriginHalfHourData storedHalfHours(String date) {
        // Scans every stored summary and returns null when none has that date, which the tests use
        // to show that a day was never read.
        for (DBOriginHalfHourData row : LitePal.findAll(DBOriginHalfHourData.class)) {
            if (row.getDate().equals(date)) return row;
        }
        return null;
    }

    /** Moves a private tick counter of the 5 s scheduler on, instead of waiting up to a minute. */
    private static void setCounter(ScheduleManager schedule, String name, int value) throws Exception {
        // The private field must exist under this name and hold an int, or getDeclaredField or
        // setInt throws and the test fails.
        Field field = ScheduleManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(schedule, value);
    }

    @Test
    public void serviceStartReloadsTheDatabaseAndItsFirstTickStoresHeartRecords() throws Exception {
        // A row already stored for 08:00 with calories 10, which the first tick must keep rather
        // than duplicate.
        DBOriginData known = new DBOriginData();
        known.setDate(today);
        known.setmTime(new TimeData(today, 8, 0, 0).toString());
        known.setCalValue(10);
        known.save();
        OriginData again = new OriginData(new TimeData(today, 8, 0, 0), 70, 100, 10, 50);
        OriginData fresh = new OriginData(new TimeData(today, 8, 5, 0), 80, 120, 15, 60);
        // The batch repeats the stored 08:00 record and lists 08:05 twice, so only one new row is
        // expected, giving 2 rows in all.
        watch.putOriginData(today, Arrays.asList(again, fresh, fresh));
        watch.putHalfHourData(today, halfHours(today, 220, 70, 80));

        // Starting the service runs its first scheduler tick, which reads heart data; waitFor
        // polls up to 3 s for the first heart event.
        Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        assertTrue(waitFor(() -> heartEvents[0] > 0, 3000));

        List<DBOriginData> rows = LitePal.findAll(DBOriginData.class);
        assertEquals("one row per five-minute time, the known one kept", 2, rows.size());
        // The second row is the new 08:05 record, carrying its calorie value 15.
        assertEquals(fresh.getmTime().toString(), rows.get(1).getmTime());
        assertEquals(15, rows.get(1).getCalValue(), 0.001);
        DBOriginHalfHourData day = storedHalfHours(today);
        // The half-hour summary from rates 70 and 80: average 75, max 80, min 70, with the batch's
        // step total 220.
        assertEquals(75, day.getAvgHeart());
        assertEquals(80, day.getMaxHeart());
        assertEquals(70, day.getMinHeart());
        assertEquals(220, day.getAllStep());
        // DBHelper's in-memory map of summaries is updated along with the table.
        assertEquals(75, DBHelper.getInstance().dbOriginDataHalfHourData.get(today).getAvgHeart());
        // Today's burned calories sum both stored rows: 10 from the known row plus 15 from the new
        // one gives 25.
        assertEquals(25, DBHelper.getInstance().todayBurnedCalorie, 0.001);
    }

    @Test
    public void sleepSportAndStepReadsAreStoredOnceAndTold() {
        String yesterday = Watch.day(1);
        // A night from 23:10 two days back to 07:00 yesterday, stored under yesterday's date.
        watch.putSleepData(yesterday, Collections.singletonList(new SleepData(yesterday,
                new TimeData(Watch.day(2), 23, 10, 0), new TimeData(yesterday, 7, 0, 0), 120, 300)));
        TimeData start = new TimeData(today, 9, 0, 0);
        watch.addSportSession(new SportModelOriginHeadData(1, start, new TimeData(today, 9, 30, 0),
                1800, 3000, 150.5, 2.4, 120), null);
        watch.putHalfHourData(today, halfHours(today, 100, 70));
        watch.setSteps(4321);

        // Every read runs twice with the same data, so storing must skip duplicates: one night and
        // one session are expected, but two events of each kind.
        for (int i = 0; i < 2; i++) {
            manager.readSleepDataFromDay(null, SyncSleep.getInstance().sleepDataListener, 1, 3);
            manager.readSportModelOrigin(null, SyncSport.getInstance().sportModelOriginListener);
            idle();
        }
        readHeart(0);
        manager.readSportStep(null, SyncStep.getInstance().iSportDataListener);
        idle();

        List<DBSleepData> nights = LitePal.findAll(DBSleepData.class);
        assertEquals(1, nights.size());
        assertEquals(yesterday, nights.get(0).getDate());
        // 420 is 120 + 300, the two durations passed in SleepData, not the 470 minutes between the
        // start and wake-up times.
        assertEquals(420, nights.get(0).getAllSleepTime());
        assertEquals("TimeData [" + yesterday + " 07:00:00]", nights.get(0).getSleepUp());
        List<DBSportModelOriginHeadData> sessions = LitePal.findAll(DBSportModelOriginHeadData.class);
        assertEquals(1, sessions.size());
        assertEquals(start.toString(), sessions.get(0).getStartTime());
        assertEquals(150.5, sessions.get(0).getKcals(), 0.001);
        assertEquals(1800, sessions.get(0).getSportTime());
        // The step read writes 4321 over the step total 100 that the half-hour batch stored for
        // today.
        assertEquals("today's steps go into today's summary", 4321, storedHalfHours(today).getAllStep());
        assertEquals(2, sleepEvents[0]);
        assertEquals(2, sportEvents[0]);
        // One heart event comes from readHeart and one from the step read.
        assertEquals("heart read and step update", 2, heartEvents[0]);
    }

    @Test
    public void halfHourSummarySkipsZeroReadingsAndALaterBatchReplacesIt() {
        String day = Watch.day(2);
        watch.putHalfHourData(day, halfHours(day, 220, 0, 70, 75, 78, 0));
        // The batch has zero readings at both ends among 70, 75 and 78.
        readHeart(2);
        DBOriginHalfHourData row = storedHalfHours(day);
        assertEquals(74, row.getAvgHeart()); // (70 + 75 + 78) / 3, zeros left out
        assertEquals(78, row.getMaxHeart());
        // A min of 70 rather than 0 shows the zeros are left out of the minimum too.
        assertEquals(70, row.getMinHeart());

        // A second batch for the same day with only zeros; the stored row is replaced, not joined
        // by another.
        watch.putHalfHourData(day, halfHours(day, 300, 0, 0));
        readHeart(2);
        assertEquals(1, LitePal.findAll(DBOriginHalfHourData.class).size());
        row = storedHalfHours(day);
        assertEquals(0, row.getAvgHeart());
        assertEquals(0, row.getMaxHeart());
        // With no nonzero reading, average and max are 0 while min is 400, and the step total
        // comes from the new batch.
        assertEquals(400, row.getMinHeart());
        assertEquals(300, row.getAllStep());
        // The cached summary in DBHelper is replaced along with the row.
        assertEquals(0, DBHelper.getInstance().dbOriginDataHalfHourData.get(day).getAvgHeart());
    }

    @Test
    public void dayCountersSkipDaysAlreadyReadAndWrapAfterFourDaysBack() throws Exception {
        DBOriginHalfHourData summary = new DBOriginHalfHourData(); // today's summary is already stored,
        summary.setDate(today);                                    // so each heart read moves a day back
        summary.save();
        // Heart data exists for days 1 and 4 only, so the stored summaries show which days were
        // actually read.
        watch.putHalfHourData(Watch.day(1), halfHours(Watch.day(1), 1, 61));
        watch.putHalfHourData(Watch.day(4), halfHours(Watch.day(4), 4, 64));
        watch.putSleepData(Watch.day(4), Collections.singletonList(new SleepData(Watch.day(4),
                new TimeData(Watch.day(5), 23, 0, 0), new TimeData(Watch.day(4), 7, 0, 0), 100, 200)));
        ScheduleManager schedule = ScheduleManager.getInstance();
        // These flags are public fields and set directly; only the tick counters need reflection.
        schedule.heartYesterday = schedule.heartYesterday1 = schedule.heartYesterday2 = true; // days 1..3 read

        Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        // The first tick reads today even though today's summary is stored; from then on the day
        // moves back.
        assertTrue("first tick reads today", waitFor(() -> heartEvents[0] == 1, 3000));
        setCounter(schedule, "counterSyncHeart", 55); // next tick (5 s) is a heart tick
        // The wait of 7 s covers one 5 s tick; with days 1 to 3 flagged, the read goes to day 4.
        assertTrue("then day 4", waitFor(() -> storedHalfHours(Watch.day(4)) != null, 7000));
        assertNull("days 1..3 skipped", storedHalfHours(Watch.day(1)));
        assertTrue("wrapped after day 4: all four days marked read", schedule.heartYesterday3);

        // yesterday's night is missing, so the sleep day moves back at each sleep tick; from 4 it wraps
        setCounter(schedule, "sleepDayCounter", 4);
        assertTrue("the sleep tick (10 s) reads day 4", waitFor(() -> sleepEvents[0] == 1, 7000));
        assertEquals(Watch.day(4), LitePal.findAll(DBSleepData.class).get(0).getDate());
        // After the wrap, the yesterday flags are set as read.
        assertTrue(schedule.sleepYesterday && schedule.sleepYesterday1 && schedule.sleepYesterday3);
    }

    /** Register, remove and notify of one list, as the sync classes and the screens use them. */
    private interface Observers {
        boolean register(GeneralChangeCallback callback);
        boolean unregister(GeneralChangeCallback callback);
        void notify(String data);
    }

    /**
     * Rule: a listener removed or added from another thread while a notify runs waits for that
     * notify, so the notify skips no listener and calls none twice; the change holds afterwards.
     */
    @Test
    public void listenersChangedFromAnotherThreadDuringANotifyWaitForIt() throws Exception {
        ObServerHelper helper = ObServerHelper.getInstance();
        Observers[] lists = {
                new Observers() {
                    public boolean register(GeneralChangeCallback c) { return helper.registerSportChange(c); }
                    public boolean unregister(GeneralChangeCallback c) { return helper.unregisterSportChange(c); }
                    public void notify(String data) { helper.notifySportChangeObservers(data); }
                },
                new Observers() {
                    public boolean register(GeneralChangeCallback c) { return helper.registerSleepChange(c); }
                    public boolean unregister(GeneralChangeCallback c) { return helper.unregisterSleepChange(c); }
                    public void notify(String data) { helper.notifySleepChangeObservers(data); }
                },
                new Observers() {
                    public boolean register(GeneralChangeCallback c) { return helper.registerHeartChange(c); }
                    public boolean unregister(GeneralChangeCallback c) { return helper.unregisterHeartChange(c); }
                    public void notify(String data) { helper.notifyHeartChangeObservers(data); }
                }};
        for (Observers list : lists) {
            List<String> called = new CopyOnWriteArrayList<>();
            // One-element arrays let the callback store the helper thread and refer to itself from
            // inside its own lambda.
            Thread[] other = new Thread[1];
            GeneralChangeCallback[] first = new GeneralChangeCallback[1];
            // Runs on the notifying thread: it starts another thread that removes this callback
            // and adds one appending "late", then waits up to 300 ms for it; the asserts show
            // neither change took effect inside this notify.
            first[0] = data -> {
                called.add("first");
                other[0] = new Thread(() -> {
                    list.unregister(first[0]);
                    list.register(late -> called.add("late"));
                });
                other[0].start();
                try {
                    // join(300) only times out while the other thread is blocked, so the notify
                    // carries on without a deadlock.
                    other[0].join(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            };
            list.register(first[0]);
            list.register(data -> called.add("second"));

            list.notify(null);
            assertEquals(List.of("first", "second"), called);

            // Once the notify returns, the other thread applies its changes; waiting up to 5 s for
            // it keeps the next notify from racing them.
            other[0].join(5000);
            called.clear();
            list.notify(null);
            // The removed callback is gone and the added one runs after "second".
            assertEquals(List.of("second", "late"), called);
        }
    }
}
