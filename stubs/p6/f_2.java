// Stand-in for the audio preview player's seek bar listener (named p6.f_2 by the callers).
// Replaces: the outside player helper's SeekBar listener. A drag by the user seeks the player.
package p6;

import android.widget.SeekBar;

public class f_2 implements SeekBar.OnSeekBarChangeListener {
    public final a_2 player;

    public f_2(a_2 player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            player.a(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
