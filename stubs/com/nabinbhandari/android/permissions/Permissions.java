// Stand-in for Permissions (com.nabinbhandari.android.permissions), not served here: checks
// runtime permissions and, when some are missing, asks Android for them through a small invisible
// androidx Fragment added to the activity, then reports the answer to the PermissionHandler.
// No rationale or settings dialogs are shown; the Options texts are only kept.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public final class Permissions {

    private static final String TAG = "Permissions";
    private static final String FRAGMENT_TAG = "com.nabinbhandari.android.permissions.request";
    /** Request code of the fragment's request (the fragment API allows 16 bits). */
    static final int REQUEST_CODE = 0x5045;

    private Permissions() {
    }

    /** Texts for the rationale and settings dialogs of the real library; kept only. */
    public static class Options {
        private String rationaleDialogTitle;
        private String settingsText;
        private String settingsDialogTitle;
        private String settingsDialogMessage;

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        public Options setSettingsText(String text) {
            settingsText = text;
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }

        public Options setSettingsDialogMessage(String message) {
            settingsDialogMessage = message;
            return this;
        }
    }

    /**
     * Calls handler.onGranted() at once when every permission is already granted. Otherwise asks
     * for the missing ones and, when the answer comes back, calls onGranted(), onJustBlocked(...)
     * (some denied permission may not be asked for any more) or onDenied(...). Without an answer
     * (or with an empty, cancelled one) nothing is called. The context must be (or wrap) a
     * FragmentActivity for the answer to come back.
     */
    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        if (context == null || handler == null || permissions == null) {
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (permission != null && !missing.contains(permission)
                    && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }

        Activity activity = findActivity(context);
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (manager.isDestroyed()) {
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.setRequest(missing.toArray(new String[0]), handler, context);
            try {
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                // Called while the fragment manager runs its own transactions: add it right after.
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } else if (activity != null) {
            // No fragment host: the request is made, but its answer cannot come back here.
            Log.w(TAG, "Not a FragmentActivity; the permission answer will not be reported");
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        } else {
            Log.w(TAG, "No activity to ask for permissions from: " + missing);
        }
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        return null;
    }

    /**
     * Invisible fragment that makes one permission request and passes the answer on. It removes
     * itself once answered. Re-created by the system (e.g. after rotation) it has no handler and
     * just removes itself.
     */
    public static class RequestFragment extends Fragment {

        private String[] permissions;
        private PermissionHandler handler;
        private Context callerContext;

        public RequestFragment() {
        }

        void setRequest(String[] permissions, PermissionHandler handler, Context callerContext) {
            this.permissions = permissions;
            this.handler = handler;
            this.callerContext = callerContext;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (handler == null || permissions == null) {
                removeSelf();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || handler == null) {
                return;
            }
            if (permissions.length == 0 || grantResults.length == 0) {
                // The request was cancelled: no answer.
                return;
            }
            PermissionHandler answerTo = handler;
            Context context = callerContext != null ? callerContext : requireActivity();
            Activity activity = requireActivity();
            handler = null;
            removeSelf();

            ArrayList<String> denied = new ArrayList<>();
            ArrayList<String> justBlocked = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    denied.add(permissions[i]);
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        justBlocked.add(permissions[i]);
                    }
                }
            }
            if (denied.isEmpty()) {
                answerTo.onGranted();
            } else if (!justBlocked.isEmpty()) {
                answerTo.onJustBlocked(context, justBlocked, denied);
            } else {
                answerTo.onDenied(context, denied);
            }
        }

        private void removeSelf() {
            FragmentManager manager = getParentFragmentManager();
            if (!manager.isDestroyed()) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
