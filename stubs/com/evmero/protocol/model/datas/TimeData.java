// Stand-in for the watch's SDK (com.evmero.protocol): a moment as the watch reports it.
package com.evmero.protocol.model.datas;

import java.util.Locale;

/**
 * toString() prints "TimeData [yyyy-MM-dd HH:mm:ss]"; the app stores that text and splits it
 * (brackets removed, split on spaces: token 1 is the date, token 2 the time).
 */
public class TimeData {

    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;

    public TimeData(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** date is yyyy-MM-dd. */
    public TimeData(String date, int hour, int minute, int second) {
        this(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)),
                Integer.parseInt(date.substring(8, 10)), hour, minute, second);
    }

    /** yyyy-MM-dd */
    public String getDate() {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "TimeData [%s %02d:%02d:%02d]", getDate(), hour, minute, second);
    }
}
