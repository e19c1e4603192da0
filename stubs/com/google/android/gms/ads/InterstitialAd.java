// Stand-in for the Google Mobile Ads SDK's InterstitialAd.
// Replaces: com.google.android.gms.ads.InterstitialAd. No ad ever loads: isLoaded() always answers
// no, show() does nothing and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public final Context context;
    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The ad unit id can be replaced here, whereas the SDK's InterstitialAd throws when it is set
     * a second time.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad ever loads. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Whether an ad is loaded and ready to show: never. */
    public boolean isLoaded() {
        return false;
    }

    /** There is no ad, so nothing is shown. */
    public void show() {
    }
}
