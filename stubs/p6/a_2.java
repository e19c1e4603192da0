// Stand-in for a small audio preview player helper (named p6.a_2 by the callers).
// Replaces: an outside MediaPlayer wrapper with play/pause buttons, seek bar and time texts.
// Plays one file with MediaPlayer; the play and pause buttons swap visibility, the seek bar and
// position text follow playback on a main-thread tick, and times show as mm:ss.
package p6;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

public class a_2 {
    public static a_2 instance;

    /** The loaded player, null when nothing is loaded. */
    public MediaPlayer b;
    /** Seek bar that follows playback (max = duration in ms). */
    public SeekBar c;
    /** Position text. */
    public TextView f;

    public ImageView playButton;
    public ImageView pauseButton;
    public TextView durationText;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Every 100 ms while playing, moves the seek bar and position text to the current position. */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (b != null && b.isPlaying()) {
                showPosition(b.getCurrentPosition());
                handler.postDelayed(this, 100);
            }
        }
    };

    /** The single player. */
    public static a_2 d() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Loads the file at uri, ready to play. At the end of the track the play button shows again. */
    public void a(Context context, Uri uri) throws IOException {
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
        b = player;
    }

    /** Plays (or resumes) and starts the tick. */
    public void b() {
        if (b != null) {
            b.start();
            showButtons(true);
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    /** Pauses and stops the tick. */
    public void a() {
        if (b != null && b.isPlaying()) {
            b.pause();
        }
        handler.removeCallbacks(tick);
        showButtons(false);
    }

    /** Releases the player. */
    public void c() {
        handler.removeCallbacks(tick);
        if (b != null) {
            b.release();
            b = null;
        }
    }

    /** Sets the play button; a tap plays. */
    public void b(ImageView playButton) {
        this.playButton = playButton;
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b();
            }
        });
    }

    /** Sets the pause button; a tap pauses. */
    public void a(ImageView pauseButton) {
        this.pauseButton = pauseButton;
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a();
            }
        });
    }

    /** Seeks to ms and shows that position. */
    public void a(int ms) {
        if (b != null) {
            b.seekTo(ms);
        }
        showPosition(ms);
    }

    /** Sets the duration text and shows the loaded track's duration in it. */
    public void a(TextView durationText) {
        this.durationText = durationText;
        if (durationText != null && b != null) {
            durationText.setText(format(b.getDuration()));
        }
    }

    public void showPosition(int ms) {
        if (c != null) {
            c.setProgress(ms);
        }
        if (f != null) {
            f.setText(format(ms));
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
