// Stand-in for the Google Mobile Ads SDK's native ad loader (named w3.d_2 by the callers).
// Replaces: com.google.android.gms.ads.AdLoader. Loading does nothing; no native ad is delivered.
package w3;

import android.content.Context;

import x4.tl2;

public class d_2 {
    public final Context context;
    public final tl2 builder;

    public d_2(Context context, tl2 builder) {
        this.context = context;
        this.builder = builder;
    }

    /** Load request: no ad ever loads. */
    public void a(e_2 request) {
    }
}
