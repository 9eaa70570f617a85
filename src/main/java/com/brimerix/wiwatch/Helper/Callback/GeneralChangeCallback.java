/*
 * ObServerHelper passes the string given to its notify methods to this single-method listener.
 */
package com.brimerix.wiwatch.Helper.Callback;

public interface GeneralChangeCallback {
    public void action(String data);
}
