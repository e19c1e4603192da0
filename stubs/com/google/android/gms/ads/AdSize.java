// Stand-in for the Google Mobile Ads SDK's AdSize.
// Replaces: com.google.android.gms.ads.AdSize and its adaptive banner size factory.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;

    public AdSize(int width) {
        this.width = width;
    }

    /** Adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Context context, int width) {
        // The context is ignored and no height is kept, unlike the SDK, which works one out for
        // the device.
        return new AdSize(width);
    }
}
