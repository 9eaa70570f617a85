/*
 * The preference file name x1Data, its keys for personal and Bluetooth connection settings, and
 * fallback values for keys that are absent.
 */
package com.brimerix.wiwatch.Consts;

public class PREF_FILES {

    // Preferences File Name
    public static final String PREF_FILE = "x1Data";
    // Personal Settings
    public static final String SEX = "sex";
    public static final String AGE = "age";
    public static final String WEIGHT = "weight";
    public static final String HEIGHT = "height";
    public static final String STEP_TARGET = "step_target";
    public static final String CALORIE_TARGET = "calorie_target";
    public static final String SLEEP_TARGET = "sleep_target";
    public static final String BIRTH_DATE = "birth_date";
    // Bluetooth Connection
    public static final String DEVICE_MAC = "device_mac";
    public static final String DEVICE_NAME = "device_name";
    public static final String AUTO_START = "auto_start";
    public static final String FIRST_CONNECTION_TIME = "first_connection_time";
    public static final String DEVICE_STATUS = "device_status";
    public static final String VERSION_CODE = "version_code";
    // Not Found Values
    public static final String NOT_EXIST_STRING = null;
    public static final int NOT_EXIST_INT = -1;
    /**
     * With false as the fallback, a missing boolean cannot be told apart from one that is stored
     * as false.
     */
    public static final boolean NOT_EXIST_BOOLEAN = false;
}
