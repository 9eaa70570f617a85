// Stand-in for Permissions (com.nabinbhandari.android.permissions), not served here: what the
// caller of Permissions.check hears back. onGranted must be written; the others may be overridden.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** Every asked permission is granted. */
    public abstract void onGranted();

    /** Some permissions were denied in the answer. Default: nothing. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }

    /**
     * Some permissions are blocked ("don't ask again"). Return true when handled. The stand-in
     * never calls this itself (see Permissions.check); default: false.
     */
    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
        return false;
    }

    /**
     * Some permissions became blocked with this answer (denied and no rationale is to be shown
     * any more). deniedPermissions holds every denied permission, the just blocked ones included.
     * Default: nothing.
     */
    public void onJustBlocked(Context context, ArrayList<String> justBlockedList,
                              ArrayList<String> deniedPermissions) {
    }
}
