/*
 * Integer flags: 0 means disabled and 1 means enabled.
 */
package com.brimerix.wiwatch.Consts;

public class VALUES {

    public static final int DISABLE = 0;
    public static final int ENABLE = 1;

}
