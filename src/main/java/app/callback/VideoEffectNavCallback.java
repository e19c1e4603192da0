package app.callback;

import android.content.Intent;

import com.velritro.photoeditor.ly.activities.ShareVideoActivity;
import com.velritro.photoeditor.ly.activities.VideoEffectActivity;

public class VideoEffectNavCallback extends w3.c_2 {

    public final VideoEffectActivity activity;

    public VideoEffectNavCallback(VideoEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * This uses pendingPath, which FfmpegCommandCallback stores before calling interstitialAd.b().
     * The "filepath" key matches that callback's direct launch.
     */
    @Override
    public void n() {
        Intent intent = new Intent(activity, ShareVideoActivity.class);
        intent.putExtra("filepath", activity.pendingPath);
        activity.startActivity(intent);
    }

    @Override
    public void v() {
    }

    @Override
    public void x() {
    }
}
