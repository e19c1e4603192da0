/*
 * When the video is prepared, stores the MediaPlayer in VideoEffectActivity's static sharedPlayer,
 * mutes its left and right channels, and rewinds the video view to the start.
 */
package app.callback;

import android.media.MediaPlayer;

import com.velritro.photoeditor.ly.activities.VideoEffectActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoEffectActivity activity;

    public VideoPreparedListener(VideoEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        VideoEffectActivity.sharedPlayer = mp;
        mp.setVolume(0, 0);
        activity.videoView.seekTo(0);
    }
}
