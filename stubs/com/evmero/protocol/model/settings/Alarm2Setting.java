// Stand-in for the watch's SDK (com.evmero.protocol): one alarm of the watch.
package com.evmero.protocol.model.settings;

public class Alarm2Setting {

    /** repeatStatus: seven 0/1 flags, one a weekday; unRepeatDate yyyy-MM-dd for a one-off alarm. */
    public Alarm2Setting(int alarmHour, int alarmMinute, String repeatStatus, int scene, String unRepeatDate,
                         boolean isOpen) {
    }
}
