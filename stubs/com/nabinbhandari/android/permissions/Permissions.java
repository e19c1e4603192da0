// Stand-in for the runtime permissions library's entry point
// (com.nabinbhandari.android:permissions).
// Replaces: com.nabinbhandari.android.permissions.Permissions.check. Only checks what is already
// granted; shows no dialogs and asks for nothing.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class Permissions {
    /**
     * Checks each permission; calls handler.onGranted() when all are granted, otherwise
     * handler.onDenied(context, denied) with the ones that are not. rationale and options are not
     * used.
     */
    public static void check(Context context, String[] permissions, String rationale, Object options, PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            // This is reached at once with every permission not yet granted, whereas the library
            // first asks the user and reports only those still refused.
            handler.onDenied(context, denied);
        }
    }
}
