// Stand-in for the Google Mobile Ads SDK's native ad.
// Replaces: com.google.android.gms.ads.formats.UnifiedNativeAd and its
// OnUnifiedNativeAdLoadedListener. No native ad ever loads, so no instance is made and the
// listener is never called.
package com.google.android.gms.ads.formats;

/**
 * Has none of the SDK's asset getters, such as getHeadline().
 */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        /** Called with a loaded native ad. */
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}
