/*
 * Codes 0 to 5 for workout states, with ON_GET_DATA as 5; only NOT_SET is non-final.
 */
package com.brimerix.wiwatch.Consts;

public class SPORT_STATUS {
    public static int NOT_SET = 0;
    public static final int ON_START = 1;
    public static final int ON_STOP = 2;
    public static final int ON_SUCCESS = 3;
    public static final int ON_FAILED = 4;
    public static final int ON_GET_DATA = 5;
}
