package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.ArrangeImageActivity;

import com.google.android.gms.ads.AdListener;

public class ArrangeAdCallback extends AdListener {
    public final ArrangeImageActivity activity;

    public ArrangeAdCallback(ArrangeImageActivity activity) {
        this.activity = activity;
    }

    /**
     * onAdFailedToLoad(int) hides both the advertisement label and the banner; the int argument is
     * not used.
     */
    @Override
    public void onAdFailedToLoad(int i) {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dAdBanner).setVisibility(View.GONE);
    }

    /**
     * onAdLoaded() hides only the label and leaves the banner as it is.
     */
    @Override
    public void onAdLoaded() {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }
}
