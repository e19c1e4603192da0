// Stand-in for the runtime permissions library's result handler
// (com.nabinbhandari.android:permissions).
// Replaces: com.nabinbhandari.android.permissions.PermissionHandler (onGranted / onDenied).
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * onDenied does nothing here, whereas the library's default shows a toast.
 */
public abstract class PermissionHandler {
    /** Called when every asked permission is granted. */
    public abstract void onGranted();

    /** Called with the permissions that are not granted. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
