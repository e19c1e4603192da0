/*
 * Toggles the single-image preview on each tap. The playback timer's stopped flag chooses between
 * resuming playback and a fading stop.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

public class PreviewClickListener implements View.OnClickListener {

    public final OneImageEffectActivity activity;

    public PreviewClickListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * A tap on the preview resumes a stopped preview and stops a running one; the theme frames
     * and the music follow the same state.
     */
    @Override
    public final void onClick(View view) {
        // The flag is read once before either call, so one tap makes exactly one change of state.
        if (activity.playbackTimer.stopped) {
            activity.playbackTimer.resumePlayback();
        } else {
            activity.playbackTimer.stopPlaybackWithFade();
        }
    }
}
