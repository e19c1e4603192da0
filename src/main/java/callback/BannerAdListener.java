/*
 * Collapses the banner area of its screen when loading fails. The screen's layout must have a view
 * with the id ad_view_container.
 */
package callback;

import android.app.Activity;
import android.view.View;

import com.velritro.photoeditor.ly.R;

import com.google.android.gms.ads.AdListener;

/**
 * Banner listener of a screen: when the banner fails to load, its container is hidden.
 */
public class BannerAdListener extends AdListener {
    public final Activity activity;

    public BannerAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // GONE rather than INVISIBLE gives back the space the banner held.
        activity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
    }
}
