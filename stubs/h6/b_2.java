// Stand-in for the runtime permissions helper's entry point (named h6.b_2 by the callers).
// Replaces: the permissions library's Permissions.check. Only checks what is already granted;
// shows no dialogs and asks for nothing.
package h6;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class b_2 {
    /**
     * Checks each permission; calls handler.a() when all are granted, otherwise
     * handler.a(context, denied) with the ones that are not. rationale and options are not used.
     */
    public static void a(Context context, String[] permissions, String rationale, Object options, a_2 handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.a();
        } else {
            handler.a(context, denied);
        }
    }
}
