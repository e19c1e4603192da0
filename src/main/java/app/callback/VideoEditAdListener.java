/*
 * Starts the video render after the interstitial closes, but only when pendingAction is 0, the
 * value ExportClickListener sets before showing the ad.
 */
package app.callback;

import android.content.Intent;

import com.velritro.photoeditor.ly.activities.ProgressActivity;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;
import com.velritro.photoeditor.ly.service.CreateVideoService;

import com.google.android.gms.ads.AdListener;

public class VideoEditAdListener extends AdListener {

    public final VideoEditActivity activity;

    public VideoEditAdListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        if (activity.pendingAction == 0) {
            // Pending playerRunnable posts are dropped before the render service starts and the
            // activity finishes.
            activity.handler.removeCallbacks(activity.playerRunnable);
            activity.startService(new Intent(activity, CreateVideoService.class));
            Intent intent = new Intent(activity.application, ProgressActivity.class);
            intent.putExtra("VideoMaker", true);
            // This launch uses NEW_TASK, while ExportClickListener uses CLEAR_TOP for the same
            // ProgressActivity start.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {

    }
}
