// Stand-in for the Google Mobile Ads SDK's AdRequest (and AdRequest.Builder).
// Replaces: com.google.android.gms.ads.AdRequest. Carries nothing.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdRequest.Builder, this builder takes no keywords, extras or other targeting
 * settings.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
