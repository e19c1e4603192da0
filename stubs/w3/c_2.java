// Stand-in for the Google Mobile Ads SDK's ad listener (named w3.c_2 by the callers).
// Replaces: com.google.android.gms.ads.AdListener. No ad ever loads, so nothing calls these;
// every method is an empty default that subclasses override as they need.
package w3;

public abstract class c_2 {
    /** Called when an ad is closed. */
    public void n() {
    }

    /** Called when an ad has loaded. */
    public void v() {
    }

    /** Called when an ad is opened. */
    public void x() {
    }

    /** Called when an ad failed to load, with an error code. */
    public void b(int errorCode) {
    }

    /** Called when an ad failed to load, with an error. */
    public void a(m_2 error) {
    }
}
