package app.callback;

import android.content.Intent;
import android.view.View;

import com.velritro.photoeditor.ly.activities.ProgressActivity;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;
import com.velritro.photoeditor.ly.service.CreateVideoService;

public class ExportClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public ExportClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides both panels and sets pendingAction to 0, which VideoEditAdListener needs before it
     * starts rendering after the ad.
     */
    @Override
    public void onClick(View view) {
        activity.mainPanel.setVisibility(View.GONE);
        activity.optionsPanel.setVisibility(View.GONE);
        activity.pendingAction = 0;
        // If there is no ad, or isLoaded() is false, rendering starts at once. The return keeps
        // show() from also being called.
        if (activity.interstitialAd == null || !activity.interstitialAd.isLoaded()) {
            // Pending playerRunnable posts are removed before the service starts.
            activity.handler.removeCallbacks(activity.playerRunnable);
            activity.startService(new Intent(activity, CreateVideoService.class));
            Intent intent = new Intent(activity.application, ProgressActivity.class);
            intent.putExtra("VideoMaker", true);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivity(intent);
            activity.finish();
            return;
        }
        activity.interstitialAd.show();
    }
}
