/*
 * Message constants: an event name, numeric types 1 to 3 for message, call and stop call, and the
 * key names "Type" and "Value".
 */
package com.brimerix.wiwatch.Consts;

public class MESSAGE_TAGS {

    // Event Name
    public static final String EVENT_NAME = "com.brimerix.wiwatch";
    // Message Type
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_CALL = 2;
    public static final int TYPE_STOP_CALL = 3;
    // Message Keys
    public static final String EVENT_TYPE = "Type";
    public static final String EVENT_VALUE = "Value";
}
