/*
 * Opens the share screen with the exported video once the interstitial shown at the end of an
 * export is closed; loading and opening the ad do nothing.
 */
package app.callback;

import android.content.Intent;

import com.velritro.photoeditor.ly.activities.ShareVideoActivity;
import com.velritro.photoeditor.ly.activities.VideoEffectActivity;

import com.google.android.gms.ads.AdListener;

public class VideoEffectNavCallback extends AdListener {

    public final VideoEffectActivity activity;

    public VideoEffectNavCallback(VideoEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * This uses pendingPath, which FfmpegCommandCallback stores before calling
     * interstitialAd.show().
     * The "filepath" key matches that callback's direct launch.
     */
    @Override
    public void onAdClosed() {
        Intent intent = new Intent(activity, ShareVideoActivity.class);
        intent.putExtra("filepath", activity.pendingPath);
        activity.startActivity(intent);
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}
