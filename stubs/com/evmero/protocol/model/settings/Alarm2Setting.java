// Stand-in for the watch's SDK (com.evmero.protocol): one alarm of the watch.
package com.evmero.protocol.model.settings;

public class Alarm2Setting {

    private final int alarmHour;
    private final int alarmMinute;
    private final String repeatStatus;
    private final int scene;
    private final String unRepeatDate;
    private final boolean isOpen;

    /** repeatStatus: seven 0/1 flags, one a weekday; unRepeatDate yyyy-MM-dd for a one-off alarm. */
    public Alarm2Setting(int alarmHour, int alarmMinute, String repeatStatus, int scene, String unRepeatDate,
                         boolean isOpen) {
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.repeatStatus = repeatStatus;
        this.scene = scene;
        this.unRepeatDate = unRepeatDate;
        this.isOpen = isOpen;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public String getRepeatStatus() {
        return repeatStatus;
    }

    public int getScene() {
        return scene;
    }

    public String getUnRepeatDate() {
        return unRepeatDate;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
