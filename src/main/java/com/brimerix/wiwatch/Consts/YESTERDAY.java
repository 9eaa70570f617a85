/*
 * Day offsets -1 to -5 from today; YESTERDAY_1_COUNT is -2, which means two days back.
 */
package com.brimerix.wiwatch.Consts;

public class YESTERDAY {
    public static int YESTERDAY_COUNT = -1;
    public static int YESTERDAY_1_COUNT = -2;
    public static int YESTERDAY_2_COUNT = -3;
    public static int YESTERDAY_3_COUNT = -4;
    public static int YESTERDAY_4_COUNT = -5;
}
