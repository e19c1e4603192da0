// Stand-in for the Google Mobile Ads SDK's native ad listener wrapper (named x4.j5_2 by the callers).
// Replaces: the SDK's internal wrapper around UnifiedNativeAd.OnUnifiedNativeAdLoadedListener.
package x4;

public class j5_2 {
    public final y3.j_2.a_2 listener;

    public j5_2(y3.j_2.a_2 listener) {
        this.listener = listener;
    }
}
