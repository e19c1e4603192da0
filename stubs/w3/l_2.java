// Stand-in for the Google Mobile Ads SDK's interstitial ad (named w3.l_2 by the callers).
// Replaces: com.google.android.gms.ads.InterstitialAd. No ad ever loads: a() always answers no,
// so callers go straight on; the listener is never called.
package w3;

import android.content.Context;

public class l_2 {
    public final Context context;
    public String adUnitId;
    public c_2 adListener;

    public l_2(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Load request: no ad ever loads. */
    public void a(e_2 request) {
    }

    /** Sets the listener. */
    public void a(c_2 adListener) {
        this.adListener = adListener;
    }

    /** Whether an ad is loaded and ready to show: never. */
    public boolean a() {
        return false;
    }

    /** Shows the ad: there is none, so nothing happens. */
    public void b() {
    }
}
