// Stand-in for the runtime permissions helper's result handler (named h6.a_2 by the callers).
// Replaces: the permissions library's PermissionHandler (onGranted / onDenied).
package h6;

import android.content.Context;

import java.util.ArrayList;

public abstract class a_2 {
    /** Called when every asked permission is granted. */
    public abstract void a();

    /** Called with the permissions that are not granted. */
    public void a(Context context, ArrayList<String> deniedPermissions) {
    }
}
