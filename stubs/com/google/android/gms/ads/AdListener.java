// Stand-in for the Google Mobile Ads SDK's ad listener.
// Replaces: com.google.android.gms.ads.AdListener. No ad ever loads, so nothing calls these;
// every method is an empty default that subclasses override as they need.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad is closed. */
    public void onAdClosed() {
    }

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called when an ad is opened. */
    public void onAdOpened() {
    }

    /** Called when an ad failed to load, with an error code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when an ad failed to load, with an error. */
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
