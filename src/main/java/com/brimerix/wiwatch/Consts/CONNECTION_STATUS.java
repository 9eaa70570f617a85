/*
 * Integer codes 0 to 8 for connection stages: from not set, through connecting, success, failure,
 * break, DFU mode and init completed, to retry. The fields are not final, so any code can reassign
 * them.
 */
package com.brimerix.wiwatch.Consts;

public class CONNECTION_STATUS {

    public static int NOT_SET = 0;
    public static int ON_CONNECT_START = 1;
    public static int ON_CONNECTING = 2;
    public static int ON_CONNECT_SUCCESS = 3;
    public static int ON_CONNECT_FAILED = 4;
    public static int ON_CONNECT_BREAK = 5;
    public static int ON_IN_DFU_MODE = 6;
    public static int ON_INIT_COMPLETED = 7;
    public static int ON_RETRY = 8;
}
