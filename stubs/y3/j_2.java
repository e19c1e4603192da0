// Stand-in for the Google Mobile Ads SDK's native ad (named y3.j_2, listener y3.j_2.a_2).
// Replaces: com.google.android.gms.ads.formats.UnifiedNativeAd and its OnUnifiedNativeAdLoadedListener.
// No native ad ever loads, so no instance is made and the listener is never called.
package y3;

public abstract class j_2 {

    public interface a_2 {
        /** Called with a loaded native ad. */
        void a(j_2 nativeAd);
    }
}
