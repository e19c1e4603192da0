/*
 * Opens the audio picker from the effect screen after stopping playback and music and hiding the
 * edit panels. The picked track returns to the activity under request code 101.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;
import com.velritro.photoeditor.ly.activities.SelectAudioActivity;

public class SelectAudioClickListener implements View.OnClickListener {
    public final OneImageEffectActivity activity;

    public SelectAudioClickListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Playback and the player are stopped first so nothing keeps sounding behind the picker.
        activity.playbackTimer.stopPlaybackWithFade();
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.stop();
        }
        activity.pauseMusic();
        activity.hideEditPanels();
        Intent intent = new Intent(activity, SelectAudioActivity.class);
        activity.startActivityForResult(intent, 101);
    }
}
