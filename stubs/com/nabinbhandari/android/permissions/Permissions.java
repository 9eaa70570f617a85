// Stand-in for Permissions (com.nabinbhandari.android.permissions), not served here: checks
// runtime permissions and, when some are missing, asks Android for them through a small invisible
// androidx Fragment added to the calling FragmentActivity, then reports the answer to the
// PermissionHandler. No rationale or settings dialogs are shown; the Options are only kept.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public final class Permissions {

    private static final String FRAGMENT_TAG = "com.nabinbhandari.android.permissions.request";
    /** Request code of the fragment's request (the fragment API allows 16 bits). */
    static final int REQUEST_CODE = 0x5045;

    private Permissions() {
    }

    /** Texts for the rationale and settings dialogs of the real library; kept only. */
    public static class Options {

        public Options setRationaleDialogTitle(String title) {
            return this;
        }

        public Options setSettingsText(String text) {
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            return this;
        }

        public Options setSettingsDialogMessage(String message) {
            return this;
        }
    }

    /**
     * Calls handler.onGranted() at once when every permission is already granted. Otherwise asks
     * for the missing ones and, when the answer comes back, calls onGranted(), onJustBlocked(...)
     * (some denied permission may not be asked for any more) or onDenied(...). Without an answer
     * (or with an empty, cancelled one) nothing is called. The context is the calling
     * FragmentActivity.
     */
    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }

        // Only a FragmentActivity context works here, since any other context fails the cast; the
        // library asks through an activity of its own and takes any Context.
        RequestFragment fragment = new RequestFragment();
        fragment.setRequest(missing.toArray(new String[0]), handler);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /**
     * Invisible fragment that makes one permission request and passes the answer on. It removes
     * itself once answered. Re-created by the system (e.g. the splash rotated during the request)
     * it has no handler and just removes itself; the new splash asks again.
     */
    public static class RequestFragment extends Fragment {

        private String[] permissions;
        private PermissionHandler handler;

        void setRequest(String[] permissions, PermissionHandler handler) {
            this.permissions = permissions;
            this.handler = handler;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (handler == null) {
                removeSelf();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (grantResults.length == 0) {
                // The request was cancelled: no answer.
                return;
            }
            FragmentActivity activity = requireActivity();
            removeSelf();

            ArrayList<String> denied = new ArrayList<>();
            ArrayList<String> justBlocked = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        justBlocked.add(permissions[i]);
                    }
                }
            }
            if (denied.isEmpty()) {
                handler.onGranted();
            } else if (!justBlocked.isEmpty()) {
                handler.onJustBlocked(activity, justBlocked, denied);
            } else {
                handler.onDenied(activity, denied);
            }
        }

        private void removeSelf() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
