/*
 * Opens the track in a MediaPlayer and maps times to marker offsets on the bar in proportion,
 * keeping the start no later than the end while the markers move. Drags and key steps from
 * MarkerViewCutter come in through the listener methods and all go through moveMarker, which
 * clamps the offset, turns it into a time and redraws both markers through updateMarkers. Playing
 * seeks to startMs, and a 100 ms poll on the main-thread handler pauses at endMs. Saving builds
 * FFmpeg arguments from the two times and, on success, writes the result into
 * MyApplication.instance.selectedAudio before returning.
 */
package com.velritro.photoeditor.ly.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.music.MarkerViewCutter;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import app.models.AudioInfo;
import util.StoragePaths;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Trims the track given by the "pos" extra (its path; "name" is shown). Two markers on a time bar
 * set the start and the end, play runs only that part, and Save cuts it with FFmpeg into the music
 * folder, makes it the chosen music and returns RESULT_OK with "result" true.
 */
public class TrimeAudioActivity extends AppCompatActivity implements MarkerViewCutter.MarkerListener {

    /**
     * Used as the MediaPlayer data source and the FFmpeg input, and its extension decides the
     * output format.
     */
    public String audioPath;
    public String audioName;

    /**
     * Prepared synchronously in onCreate and released in onDestroy.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Track length and the chosen part, in milliseconds.
     */
    public int durationMs;
    /**
     * moveMarker keeps startMs and endMs within 0 to durationMs, up to rounding, with startMs no
     * greater than endMs.
     */
    public int startMs;
    public int endMs;

    /**
     * Markers are placed in this bar by translationX, which runs from 0 to barRange().
     */
    public FrameLayout timeBar;
    public MarkerViewCutter startMarker;
    public MarkerViewCutter endMarker;

    public TextView nameView;
    public TextView startTimeView;
    public TextView endTimeView;

    public ImageView playButton;
    public ImageView pauseButton;

    /**
     * Where a drag began: the finger's raw x and the marker's offset at that moment.
     */
    public float dragStartX;
    public int dragStartOffset;

    /**
     * Created while the activity is built on the main thread, so stopAtEndRunnable runs on the UI
     * thread.
     */
    public Handler handler = new Handler();

    /**
     * Checks the position every 100 ms while playing and pauses at the end of the chosen part.
     */
    public Runnable stopAtEndRunnable = new Runnable() {
        @Override
        public void run() {
            // The poll also stops when playback ended by itself, for example at the track's end
            // before endMs; pauseSelection then puts the play button back.
            if (!mediaPlayer.isPlaying() || mediaPlayer.getCurrentPosition() >= endMs) {
                pauseSelection();
            } else {
                // The poll reposts itself every 100 ms, so playback can run up to about 100 ms
                // past endMs.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trime_audio);

        this.audioPath = getIntent().getStringExtra("pos");
        this.audioName = getIntent().getStringExtra("name");

        this.timeBar = findViewById(R.id.dTimeBar);
        this.startMarker = findViewById(R.id.dStartMarker);
        this.endMarker = findViewById(R.id.dEndMarker);
        this.nameView = findViewById(R.id.dTrimAudioName);
        this.startTimeView = findViewById(R.id.dStartTime);
        this.endTimeView = findViewById(R.id.dEndTime);
        this.playButton = findViewById(R.id.dPlay);
        this.pauseButton = findViewById(R.id.dPause);

        this.nameView.setText(this.audioName);

        this.mediaPlayer = new MediaPlayer();
        try {
            this.mediaPlayer.setDataSource(this.audioPath);
            // prepare is synchronous, so getDuration below reads the real length.
            this.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The whole track is chosen at first.
        this.durationMs = this.mediaPlayer.getDuration();
        this.startMs = 0;
        this.endMs = this.durationMs;

        // Marker 0 is the start, marker 1 the end; MarkerViewCutter draws them with group1 and group2.
        this.startMarker.setMarkerId(0);
        this.endMarker.setMarkerId(1);
        this.startMarker.setListener(this);
        this.endMarker.setListener(this);
        // Posted so the bar has its width when the markers are placed.
        this.timeBar.post(new Runnable() {
            @Override
            public void run() {
                updateMarkers();
            }
        });

        findViewById(R.id.dBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSelection();
            }
        });
        this.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseSelection();
            }
        });
        findViewById(R.id.dSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSelection();
            }
        });
    }

    /**
     * The pixels a marker can move over: the bar's width less one marker's width.
     */
    public int barRange() {
        // Both markers are taken to be the same width. A 1000 px bar with a 40 px marker gives 960
        // px, so an end marker whose left edge sits at 960 touches the bar's right end.
        return this.timeBar.getWidth() - this.startMarker.getWidth();
    }

    /**
     * The marker offset for a time; the offset is proportional to the time.
     */
    public int offsetOf(int ms) {
        // Float maths keeps width times milliseconds from overflowing an int. With a range of 960
        // and a duration of 240000 ms, 60000 ms maps to 240 px.
        return Math.round((float) barRange() * ms / this.durationMs);
    }

    public int timeOf(int offset) {
        // The inverse of offsetOf, rounded. With the same 960 px range and 240000 ms track, offset
        // 240 gives 60000 ms, and each pixel is worth 250 ms.
        return Math.round((float) offset * this.durationMs / barRange());
    }

    /**
     * Places both markers at their times and shows the times.
     */
    public void updateMarkers() {
        // Markers are placed from the stored times, so a clamped drag snaps the marker back to the
        // allowed spot.
        this.startMarker.setTranslationX(offsetOf(this.startMs));
        this.endMarker.setTranslationX(offsetOf(this.endMs));
        this.startTimeView.setText("Start " + formatTime(this.startMs));
        this.endTimeView.setText("End " + formatTime(this.endMs));
    }

    /**
     * Moves a marker to an offset kept on the bar. The start never passes the end, nor the end the
     * start.
     */
    public void moveMarker(MarkerViewCutter marker, int offset) {
        // The offset is clamped to the bar before it is converted, so a drag past either end gives
        // 0 or durationMs; for example, offset -30 becomes 0 and then 0 ms.
        int time = timeOf(Math.max(0, Math.min(offset, barRange())));
        if (marker == this.startMarker) {
            // A start dragged past the end stops at the end: with endMs at 50000, dragging to
            // 70000 gives startMs 50000, and the end marker works the same way the other side.
            this.startMs = Math.min(time, this.endMs);
        } else {
            this.endMs = Math.max(time, this.startMs);
        }
        updateMarkers();
    }

    /**
     * For example 75500 ms gives "01:15".
     */
    public String formatTime(int ms) {
        // Minutes are not wrapped into hours, so 3700000 ms shows as "61:40".
        return String.format(Locale.US, "%02d:%02d", ms / 60000, (ms / 1000) % 60);
    }

    /**
     * Plays from the start marker; stopAtEndRunnable pauses at the end marker.
     */
    public void playSelection() {
        // Each press restarts from startMs, so pausing and then playing does not continue from
        // where it stopped.
        this.mediaPlayer.seekTo(this.startMs);
        this.mediaPlayer.start();
        this.playButton.setVisibility(View.GONE);
        this.pauseButton.setVisibility(View.VISIBLE);
        // Removing before posting keeps a single polling chain even when play is pressed twice.
        this.handler.removeCallbacks(this.stopAtEndRunnable);
        this.handler.post(this.stopAtEndRunnable);
    }

    public void pauseSelection() {
        // The poll is stopped first so it cannot call back in after this pause.
        this.handler.removeCallbacks(this.stopAtEndRunnable);
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        this.pauseButton.setVisibility(View.GONE);
        this.playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Cuts the chosen part into the music folder: mp3 stays mp3 (libmp3lame), anything else
     * becomes m4a (aac). On success the cut file becomes the chosen music and this screen returns
     * "result" true; on failure a toast says so and the screen stays.
     */
    public void saveSelection() {
        // Playback is stopped so the part is not heard while FFmpeg runs.
        pauseSelection();
        // The extension test ignores case, so ".MP3" also stays mp3.
        final boolean mp3 = this.audioPath.toLowerCase(Locale.US).endsWith(".mp3");
        // The folder and any missing parents are made first, because FFmpeg writes into it.
        StoragePaths.musicDir.mkdirs();
        // The millisecond stamp gives each cut a new name, so earlier cuts stay; "-y" lets FFmpeg
        // overwrite without asking.
        final File outFile = new File(StoragePaths.musicDir, "trim_" + System.currentTimeMillis() + (mp3 ? ".mp3" : ".m4a"));
        // The length of the part, which moveMarker keeps at 0 or more.
        final int cutMs = this.endMs - this.startMs;
        // With "-ss" after "-i", FFmpeg decodes up to the start time, so the cut begins exactly
        // there. Times are written in seconds to three decimals with Locale.US, so the separator
        // is always a dot; startMs 75500 becomes "75.500". "-vn" drops any picture stream such as
        // cover art.
        String[] args = new String[]{
                "-y",
                "-i", this.audioPath,
                "-ss", String.format(Locale.US, "%.3f", this.startMs / 1000.0f),
                "-t", String.format(Locale.US, "%.3f", cutMs / 1000.0f),
                "-vn",
                "-c:a", mp3 ? "libmp3lame" : "aac",
                outFile.getAbsolutePath()};
        // The run is asynchronous; the screen stays open until one of the callbacks below is
        // called.
        FFmpeg.getInstance(this).execute(args, new ExecuteBinaryResponseHandler() {
            @Override
            public void onFailure(String output) {
                // The screen stays open, so the markers can be moved and Save pressed again.
                Toast.makeText(TrimeAudioActivity.this, "Audio trim failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String output) {
                AudioInfo info = new AudioInfo();
                info.path = outFile.getAbsolutePath();
                info.name = outFile.getName();
                // The duration is the chosen length in milliseconds and is not read back from the
                // new file.
                info.duration = cutMs;
                // Written straight into the shared application object; VideoEditActivity reads
                // selectedAudio when "result" is true.
                MyApplication.instance.selectedAudio = info;
                Intent intent = new Intent();
                intent.putExtra("result", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onDragStart(MarkerViewCutter markerView, float x) {
        // The raw x and the offset at touch-down are kept so later moves are relative and the
        // marker does not jump under the finger.
        this.dragStartX = x;
        this.dragStartOffset = (int) markerView.getTranslationX();
    }

    @Override
    public void onDrag(MarkerViewCutter markerView, float x) {
        // New offset is the start offset plus how far the finger moved: a marker at 200 with the
        // finger moving from 500 to 530 gets 230.
        moveMarker(markerView, this.dragStartOffset + (int) (x - this.dragStartX));
    }

    @Override
    public void onDragEnd(MarkerViewCutter markerView) {
    }

    @Override
    public void onFocused(MarkerViewCutter markerView) {
    }

    @Override
    public void onKeyReleased() {
    }

    /**
     * A key step moves the marker by that many pixels.
     */
    @Override
    public void onMoveLeft(MarkerViewCutter markerView, int step) {
        // Key steps start from the marker's current translation, which updateMarkers last set from
        // the clamped time.
        moveMarker(markerView, (int) markerView.getTranslationX() - step);
    }

    @Override
    public void onMoveRight(MarkerViewCutter markerView, int step) {
        moveMarker(markerView, (int) markerView.getTranslationX() + step);
    }

    @Override
    public void onRedraw() {
    }

    /**
     * The centre key plays the chosen part.
     */
    @Override
    public void onSelect(MarkerViewCutter markerView) {
        playSelection();
    }

    @Override
    public void onDestroy() {
        // The poll is stopped before release so it cannot call isPlaying on a released player.
        this.handler.removeCallbacks(this.stopAtEndRunnable);
        this.mediaPlayer.release();
        super.onDestroy();
    }
}
