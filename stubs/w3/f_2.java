// Stand-in for the Google Mobile Ads SDK's ad size (named w3.f_2 by the callers).
// Replaces: com.google.android.gms.ads.AdSize and its adaptive banner size factory.
package w3;

import android.content.Context;

public class f_2 {
    public final int width;

    public f_2(int width) {
        this.width = width;
    }

    /** Adaptive banner size for the given width in dp. */
    public static f_2 b(Context context, int width) {
        return new f_2(width);
    }
}
