// Stand-in for the AudioWife audio player helper (nl.changer.audiowife, not served by a registry).
// Replaces: nl.changer.audiowife.AudioWife, a MediaPlayer wrapper with play/pause buttons, seek bar
// and time texts. Plays one file with MediaPlayer; the play and pause buttons swap visibility, the
// seek bar and position text follow playback on a main-thread tick, and times show as mm:ss.
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

public class AudioWife {
    public static AudioWife instance;

    /** The loaded player, null when nothing is loaded. */
    public MediaPlayer mediaPlayer;
    /** Seek bar that follows playback (max = duration in ms). */
    public SeekBar seekBar;
    /** Position text. */
    public TextView runtimeView;

    public View playButton;
    public View pauseButton;
    public TextView totalTimeView;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Every 100 ms while playing, moves the seek bar and position text to the current position. */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                showPosition(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 100);
            }
        }
    };

    /** The single player. */
    public static AudioWife getInstance() {
        if (instance == null) {
            instance = new AudioWife();
        }
        return instance;
    }

    /** Loads the file at uri, ready to play. At the end of the track the play button shows again. */
    public AudioWife init(Context context, Uri uri) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(context, uri);
        player.prepare();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(tick);
                showPosition(mp.getDuration());
                showButtons(false);
            }
        });
        mediaPlayer = player;
        return this;
    }

    /** Plays (or resumes) and starts the tick. */
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            showButtons(true);
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    /** Pauses and stops the tick. */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(tick);
        showButtons(false);
    }

    /** Releases the player. */
    public void release() {
        handler.removeCallbacks(tick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Sets the play button; a tap plays. */
    public AudioWife setPlayView(View playButton) {
        this.playButton = playButton;
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        return this;
    }

    /** Sets the pause button; a tap pauses. */
    public AudioWife setPauseView(View pauseButton) {
        this.pauseButton = pauseButton;
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        return this;
    }

    /**
     * Sets the seek bar: its maximum is the track duration and its progress restarts at 0. A drag
     * by the user seeks the player and shows that position.
     */
    public AudioWife setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        if (seekBar != null) {
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(0);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(progress);
                        }
                        showPosition(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
        return this;
    }

    /** Sets the position text and shows 00:00 in it. */
    public AudioWife setRuntimeView(TextView runtimeView) {
        this.runtimeView = runtimeView;
        showPosition(0);
        return this;
    }

    /** Sets the duration text and shows the loaded track's duration in it. */
    public AudioWife setTotalTimeView(TextView totalTimeView) {
        this.totalTimeView = totalTimeView;
        if (totalTimeView != null && mediaPlayer != null) {
            totalTimeView.setText(format(mediaPlayer.getDuration()));
        }
        return this;
    }

    public void showPosition(int ms) {
        if (seekBar != null) {
            seekBar.setProgress(ms);
        }
        if (runtimeView != null) {
            runtimeView.setText(format(ms));
        }
    }

    /** Playing shows the pause button, otherwise the play button. */
    public void showButtons(boolean playing) {
        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    /** Milliseconds as mm:ss, e.g. 65000 gives "01:05". */
    public static String format(int ms) {
        int seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
