/*
 * Text labels for the two sex values; the fields are not final.
 */
package com.brimerix.wiwatch.Consts;

public class CSEX {
    public static String MAN="MAN";
    public static String WOMEN="WOMEN";
}
