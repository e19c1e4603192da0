/*
 * Reacts to the end of the video editor's banner request by hiding views the activity finds by id.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;

import com.google.android.gms.ads.AdListener;

public class VideoAdHideListener extends AdListener {

    public final VideoEditActivity activity;

    public VideoAdHideListener(VideoEditActivity activity) {
        this.activity = activity;
    }


    /**
     * onAdFailedToLoad(int) hides both the advertisement label and the banner, while onAdLoaded()
     * hides only the label.
     */
    @Override
    public void onAdFailedToLoad(int i) {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        // GONE also removes the banner from layout, so a failed request leaves no empty gap where
        // it would have been.
        activity.findViewById(R.id.dAdBanner).setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }


}
