/*
 * Callback with a single no-argument action method for callers to implement.
 */
package com.brimerix.wiwatch.Utils;

public interface OnActionEvent {
    void action();
}
