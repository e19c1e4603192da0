// Stand-in for the Google Mobile Ads SDK's AdView.
// Replaces: com.google.android.gms.ads.AdView. An empty FrameLayout: loading does nothing, the
// listener is never called and the banner shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size can be set again here, whereas the SDK's AdView throws when its ad size is set a
     * second time.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** No ad ever loads. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
