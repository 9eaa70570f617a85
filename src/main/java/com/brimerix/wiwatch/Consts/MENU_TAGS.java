/*
 * Fixed string tags, one per settings screen, whose values read as fragment class names such as
 * PersonalSettingsFragment. They are final String compile-time constants, so Java copies each
 * literal into every class that uses it. Changing a value therefore means recompiling those
 * classes.
 */
package com.brimerix.wiwatch.Consts;

public class MENU_TAGS {

    public static final String PERSONAL_SETTINGS = "PersonalSettingsFragment";

    public static final String UNIT_SETTINGS = "UnitSettingsFragment";

    public static final String TRAININGS = "TrainingsSettingsFragment";

    public static final String STEP_TARGET = "StepTargetSettingsFragment";

    public static final String CALORIE_TARGET = "CalorieTargetSettingsFragment";

    public static final String SLEEP_TARGET = "SleepTargetSettingsFragment";

    public static final String ALARM = "AlarmSettingsFragment";

    public static final String ALARM_ADD = "AlarmAddSettingsFragment";

    public static final String NOTIFICATION = "NotificationSettingsFragment";

    public static final String MUSIC = "MusicSettingsFragment";

    public static final String SUPPORT = "SupportSettingsFragment";
}
