/*
 * Asks the user for the runtime permissions gathered by PermissionBuilder.askFor and reports the
 * outcome to a PermissionListener together with the request code. requestPermissions sorts the
 * permissions into granted and missing and, if none are missing, reports at once. Otherwise it may
 * show the rationale dialog first, then ask registers a one-time launcher with the activity's
 * result registry and launches it. report merges the system's answers into the granted list and
 * calls the listener. Build with Builder().with(activity), set a listener, and call askFor before
 * requestPermissions.
 */
package com.aldedex.permissionmadeeasy.helper;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldedex.permissionmadeeasy.enums.Permission;
import com.aldedex.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Asks for the permissions of the given groups and reports the outcome to the listener with the
 * request code. Built with PermissionHelper.Builder().with(activity)...build().
 */
public class PermissionHelper {
    private final ComponentActivity activity;
    private final int requestCode;
    private final PermissionListener listener;
    private final ArrayList<String> permissions;
    private final String rationalMessage;
    /**
     * Set on each ask and unregistered in its own callback, so one registration is live per
     * pending request.
     */
    private ActivityResultLauncher<String[]> launcher;

    private PermissionHelper(PermissionBuilder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        listener = builder.listener;
        permissions = builder.permissions;
        rationalMessage = builder.rationalMessage;
    }

    public static PermissionBuilder Builder() {
        return new PermissionBuilder();
    }

    /**
     * Permissions already held are reported as granted at once. The missing ones are asked for,
     * after the rationale dialog when the system says one should be shown, and the answer is
     * reported when it arrives.
     */
    public void requestPermissions() {
        // This same list is passed on to report, which adds newly granted permissions, so the
        // listener gets the old and new grants together.
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
                // The rationale is shown if any missing permission needs it.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            // With nothing missing, only the granted callback runs; with no permissions requested
            // at all, it receives an empty list.
            listener.onPermissionsGranted(requestCode, granted);
            return;
        }
        // Without a message, the request goes ahead even when the system advises a rationale.
        if (showRationale && rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> ask(granted, missing))
                    .show();
        } else {
            ask(granted, missing);
        }
    }

    private void ask(final ArrayList<String> granted, final ArrayList<String> missing) {
        // The activity's result registry sends the request through ActivityCompat and hands the
        // answer back here, so the screen does not have to forward onRequestPermissionsResult.
        launcher = activity.getActivityResultRegistry().register("PermissionHelper_" + requestCode,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher.unregister();
                    report(granted, missing, result);
                });
        // Only the missing permissions are requested.
        launcher.launch(missing.toArray(new String[0]));
    }

    private void report(ArrayList<String> granted, ArrayList<String> missing, Map<String, Boolean> result) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : missing) {
            // A permission absent from the result map, as when the request is cancelled, counts as
            // denied.
            if (Boolean.TRUE.equals(result.get(permission))) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // Both callbacks can fire, granted first. Example: fine location denied and coarse granted
        // gives granted [COARSE] and then denied [FINE].
        if (!granted.isEmpty()) {
            listener.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }

    public static class PermissionBuilder {
        /**
         * Unset builder fields stay null or 0: request code 0 and no rationale.
         */
        private ComponentActivity activity;
        private int requestCode;
        private PermissionListener listener;
        private final ArrayList<String> permissions = new ArrayList<>();
        private String rationalMessage;

        public PermissionBuilder with(ComponentActivity activity) {
            this.activity = activity;
            return this;
        }

        public PermissionBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionBuilder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionBuilder askFor(Permission... groups) {
            for (Permission group : groups) {
                // Appends on each call, so asking for LOCATION twice puts four entries in the
                // list.
                Collections.addAll(permissions, group.getManifestPermissions());
            }
            return this;
        }

        public PermissionBuilder rationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
