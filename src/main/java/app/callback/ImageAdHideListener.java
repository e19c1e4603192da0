/*
 * Hides the advertisement label on the effect screen once the ad request ends, whether the ad
 * loaded or failed to load.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class ImageAdHideListener extends AdListener {

    public final OneImageEffectActivity activity;

    public ImageAdHideListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError mError) {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }


}
