/*
 * Interval values for each sync job and the main loop: step 10, sleep 15, sport 25, health and
 * connection 60, main loop 5.
 */
package com.brimerix.wiwatch.Consts;

public class SCHEDULE_TIMES {
    //<editor-fold desc="Sync Schedules Times">
    public static final int SYNC_SERVICE_CONNECTION = 60;
    public static final int SYNC_CONNECTION = 60;
    public static final int SYNC_HEALTH_DATA_TIME = 60;
    public static final int SYNC_SLEEP_DATA_TIME = 15;
    public static final int SYNC_SPORT_DATA_TIME = 25;
    public static final int SYNC_STEP_DATA_TIME = 10;
    public static final int MAIN_SYNC_TIME = 5;
    //</editor-fold>
}
