/*
 * Opens the share screen with savedVideoPath after the interstitial closes. ExportCallback stores
 * that path before it shows the ad. Load and open events are ignored.
 */
package app.callback;

import android.content.Intent;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;
import com.velritro.photoeditor.ly.activities.ShareVideoActivity;

import com.google.android.gms.ads.AdListener;

public class ShareAdListener extends AdListener {

    public final OneImageEffectActivity activity;

    public ShareAdListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(activity, ShareVideoActivity.class);
        intent.putExtra("filepath", activity.savedVideoPath);
        activity.startActivity(intent);
    }

    @Override
    public void onAdLoaded() {

    }


    @Override
    public void onAdOpened() {

    }


}
