/*
 * Codes 0 to 5 for heart measurement states; only NOT_SET is non-final and can be reassigned.
 */
package com.brimerix.wiwatch.Consts;

public class HEART_STATUS {

    public static int NOT_SET = 0;
    public static final int ON_START = 1;
    public static final int ON_PROGRESS = 2;
    public static final int ON_STOP = 3;
    public static final int ON_SUCCESS = 4;
    public static final int ON_FAILED = 5;
}
