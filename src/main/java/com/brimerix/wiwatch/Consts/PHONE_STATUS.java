/*
 * Codes 1 to 4 for call states: incoming, answered, missed and ended.
 */
package com.brimerix.wiwatch.Consts;

public class PHONE_STATUS {
    public static final int INCOMING = 1;
    public static final int ANSWERED = 2;
    public static final int MISSED = 3;
    public static final int ENDED = 4;
}
