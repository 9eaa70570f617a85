// Stand-in for Permissions (com.nabinbhandari.android.permissions), not served here: what the
// caller of Permissions.check hears back. onGranted must be written; the others may be overridden.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public abstract class PermissionHandler {

    private static final String TAG = "Permissions";

    /** Every asked permission is granted. */
    public abstract void onGranted();

    /** Some permissions were denied in the answer. Default: logs them. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Log.d(TAG, "Denied: " + deniedPermissions);
    }

    /**
     * Some permissions are blocked ("don't ask again"). Return true when handled. The stand-in
     * never calls this itself (see Permissions.check); default: false.
     */
    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
        Log.d(TAG, "Blocked: " + blockedList);
        return false;
    }

    /**
     * Some permissions became blocked with this answer (denied and no rationale is to be shown
     * any more). deniedPermissions holds every denied permission, the just blocked ones included.
     * Default: onDenied(context, deniedPermissions).
     */
    public void onJustBlocked(Context context, ArrayList<String> justBlockedList,
                              ArrayList<String> deniedPermissions) {
        Log.d(TAG, "Just blocked: " + justBlockedList);
        onDenied(context, deniedPermissions);
    }
}
