/*
 * Integer codes 1 to 3 for week, month and year analysis periods.
 */
package com.brimerix.wiwatch.Consts;

public class ANALYSIS_DAY_TYPES {
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    public static final int YEAR = 3;
}
