/*
 * Checks each permission of a group and, when any is missing, asks the system, keeping the
 * callback under request code 100 plus the group until LaunchActivity forwards the result here.
 */
package org.telegram.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.function.Consumer;

/** Asks for a group of permissions (1 = contacts) and tells the callback whether all were granted. */
public class PermissionHelper {
    /**
     * Group 1 uses request code 101; one callback per group can wait, and a second request for the
     * same group replaces the first.
     */
    private static final int REQUEST_BASE = 100;
    private static final String[][] GROUPS = {{}, {Manifest.permission.READ_CONTACTS}};
    private static final SparseArray<Consumer<Boolean>> pending = new SparseArray<>();

    public static void requestPermissions(Activity activity, int group, Consumer<Boolean> callback) {
        if (activity == null) {
            return;
        }
        boolean granted = true;
        // Group 0 holds no permissions, so it counts as granted at once.
        for (String permission : GROUPS[group]) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.accept(true);
            return;
        }
        pending.put(REQUEST_BASE + group, callback);
        activity.requestPermissions(GROUPS[group], REQUEST_BASE + group);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Consumer<Boolean> callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        // An empty result, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.accept(granted);
    }
}
