// Stand-in for the Google Mobile Ads SDK's internal builder task (named x4.hl2 by the callers).
// Replaces: the SDK call that makes the native ad loader builder (AdLoader.Builder internals).
package x4;

import android.content.Context;

public class hl2 {
    public final yk2 client;
    public final Context context;
    public final String adUnitId;
    public final lb adapterFactory;

    public hl2(yk2 client, Context context, String adUnitId, lb adapterFactory) {
        this.client = client;
        this.context = context;
        this.adUnitId = adUnitId;
        this.adapterFactory = adapterFactory;
    }

    /** Makes the loader builder. */
    public Object a(Context context, boolean remote) {
        return new tl2();
    }
}
