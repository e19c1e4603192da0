/*
 * Called by MediaPlayer once a source is prepared. It only turns on looping and does not start
 * playback itself.
 */
package callbacks;

import android.media.MediaPlayer;

import com.velritro.photoeditor.ly.activities.VideoEffectActivity;

public class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoEffectActivity activity;

    public AudioPreparedListener(VideoEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * The chosen music loops for as long as the preview video plays.
     */
    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
    }
}
