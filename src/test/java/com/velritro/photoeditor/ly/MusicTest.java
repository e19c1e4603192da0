/*
 * Robolectric tests with native graphics cover choosing a track in SelectAudioActivity, cutting
 * part of it with the markers in TrimeAudioActivity, and that part becoming the audio of an
 * exported video. Inputs are real files made through TestSupport (photos and tones), and outputs
 * are measured with TestSupport.duration on the "v" or "a" stream. Results are passed between
 * screens by hand with receiveResult: first from the trim screen to the music list, then from the
 * music list to the editor. Times come from marker positions: drag moves a marker with touch
 * events, and a translation divided by range (bar width minus marker width) is the fraction of the
 * track.
 */
package com.velritro.photoeditor.ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.activities.ArrangeImageActivity;
import com.velritro.photoeditor.ly.activities.ImageSelectActivity;
import com.velritro.photoeditor.ly.activities.SelectAudioActivity;
import com.velritro.photoeditor.ly.activities.StartActivity;
import com.velritro.photoeditor.ly.activities.TrimeAudioActivity;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;
import com.velritro.photoeditor.ly.music.MarkerViewCutter;
import com.velritro.photoeditor.ly.service.CreateVideoService;
import com.velritro.photoeditor.ly.service.ImageCreatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

/** Music chosen in SelectAudioActivity, trimmed in TrimeAudioActivity, used by the video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {
    @Before
    public void setUp() {
        TestSupport.device();
    }

    /** Photo video with a trimmed part of a track as music: the mp4's audio keeps the part's length. */
    @Test
    public void trimmedTrackBecomesMusicOfVideo() throws Exception {
        // Four photos, each 64x64 and in a different color, go into the album "Trip".
        int[] colors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00};
        for (int i = 0; i < colors.length; i++) {
            TestSupport.photo("Trip", "p" + i + ".png", colors[i], 64, 64);
        }
        // A 7-second tone named "song" becomes the only track in the list.
        TestSupport.tone("song", 7);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.dPhotoVideo).performClick();
        ImageSelectActivity select = TestSupport.startNext(ImageSelectActivity.class);
        final RecyclerView grid = select.findViewById(R.id.dImageRecycle);
        // Waits until all four rows exist and each thumbnail has a drawable, so that the clicks
        // below hit loaded rows.
        TestSupport.idleUntil("thumbnails", 10000, () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.imageView1)).getDrawable() == null) {
                    return false;
                }
            }
            return grid.getChildCount() == 4;
        });
        // Clicking all four rows selects every photo in grid order.
        for (int i = 0; i < 4; i++) {
            grid.getChildAt(i).findViewById(R.id.imageView1).performClick();
        }
        select.findViewById(R.id.dDoneLayout).performClick();
        ArrangeImageActivity arrange = TestSupport.startNext(ArrangeImageActivity.class);
        arrange.findViewById(R.id.dDoneLayout).performClick();
        VideoEditActivity edit = TestSupport.startNext(VideoEditActivity.class);
        // Runs the ImageCreatorService that the editor started.
        TestSupport.runNextService(ImageCreatorService.class);

        edit.findViewById(R.id.dMusicButton).performClick();
        SelectAudioActivity music = TestSupport.startNext(SelectAudioActivity.class);
        TestSupport.idle();
        ((RecyclerView) music.findViewById(R.id.dAudioRecycler)).getChildAt(0).performClick();
        music.findViewById(R.id.dTrimmAudio).performClick();
        TrimeAudioActivity trim = TestSupport.startNext(TrimeAudioActivity.class);
        TestSupport.idle();
        // Start marker to about 2.1 s of the 7 s bar, end marker back to about 4.6 s.
        int range = trim.timeBar.getWidth() - trim.startMarker.getWidth();
        drag(trim.startMarker, range * 2.1f / 7);
        // The end marker starts at range (7 s); moving it left by 2.4/7 of range leaves it near
        // 4.6 s.
        drag(trim.endMarker, -range * 2.4f / 7);
        // The expected length uses the translations the markers actually took, about 2.5 s; the
        // time labels show whole seconds only, so 2.1 s reads "00:02" and 4.6 s reads "00:04".
        double part = 7.0 * (trim.endMarker.getTranslationX() - trim.startMarker.getTranslationX()) / range;
        assertEquals("Start 00:02", trim.startTimeView.getText().toString());
        assertEquals("End 00:04", trim.endTimeView.getText().toString());
        trim.findViewById(R.id.dSave).performClick();
        // The cut is saved in the background; the wait ends once the trim screen finishes, or
        // after 20000 ms.
        TestSupport.idleUntil("trim saved", 20000, trim::isFinishing);

        // Delivering the trim result makes the music list finish with its own result, which is
        // then passed to the editor.
        shadowOf(music).receiveResult(trim.getIntent(), shadowOf(trim).getResultCode(), shadowOf(trim).getResultIntent());
        assertTrue(music.isFinishing());
        shadowOf(edit).receiveResult(music.getIntent(), shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        edit.findViewById(R.id.dExport).performClick();
        final CreateVideoService service = TestSupport.runNextService(CreateVideoService.class);
        // Export can take long, so the wait allows up to 90000 ms for the service to stop itself.
        TestSupport.idleUntil("video made", 90000, () -> shadowOf(service).isStoppedBySelf());

        String video = service.outputPath;
        assertTrue(new File(video).length() > 0);
        // The video stream must last 91/15 s, about 6.07 s, while the audio must match the cut
        // part and not the full 7 s track.
        assertEquals(91 / 15.0, TestSupport.duration(video, "v"), 0.1);
        assertEquals(part, TestSupport.duration(video, "a"), 0.1);
    }

    /** A tap selects and plays; next and previous move through the list, over entries with no file, and stop at its ends. */
    @Test
    public void selectAndNextPreviousBounds() throws Exception {
        TestSupport.tone("a", 1);
        TestSupport.tone("b", 2);
        TestSupport.tone("c", 3);
        // An entry with an empty title and path and a duration of 0 stands for a track without a
        // file.
        Map<String, Object> noFile = Map.of("title", "", "_data", "", "duration", 0L);
        // Starting from a, b, c, adding at index 2 and then at index 1 gives a, empty, b, empty,
        // c, so there are five rows and b is at position 2.
        TestSupport.media.get("audio").add(2, noFile);
        TestSupport.media.get("audio").add(1, noFile);
        SelectAudioActivity music = Robolectric.buildActivity(SelectAudioActivity.class).setup().get();
        TestSupport.idle();
        RecyclerView list = music.findViewById(R.id.dAudioRecycler);
        assertEquals(5, list.getChildCount());
        assertEquals("b", ((TextView) list.getChildAt(2).findViewById(R.id.dAudioItemName)).getText().toString());
        assertEquals(View.GONE, music.findViewById(R.id.dPlayAudioLayout).getVisibility());

        list.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, music.findViewById(R.id.dPlayAudioLayout).getVisibility());
        assertPlaying(music, "b.mp3", "00:02");
        // The seek bar's maximum is the track length in milliseconds: 2000 for the 2-second track
        // b.
        assertEquals(2000, ((SeekBar) music.findViewById(R.id.dSeekbar)).getMax());

        // Next from b skips the empty entry and goes to c; a second next at the end of the list
        // stays on c.
        music.nextButton.performClick();
        assertPlaying(music, "c.mp3", "00:03");
        music.nextButton.performClick();
        assertPlaying(music, "c.mp3", "00:03");
        // Two presses go from c to b to a, skipping the empty entries; the third press stays on a.
        music.prevButton.performClick();
        music.prevButton.performClick();
        assertPlaying(music, "a.mp3", "00:01");
        music.prevButton.performClick();
        assertPlaying(music, "a.mp3", "00:01");
        music.findViewById(R.id.dTrimmAudio).performClick();
        Intent trim = shadowOf(music).getNextStartedActivity();
        // The trim screen receives the track's path under "pos" and its file name under "name".
        assertTrue(trim.getStringExtra("pos").endsWith("/Music/a.mp3"));
        assertEquals("a.mp3", trim.getStringExtra("name"));
        // Two presses of next after opening the trim screen go from a to b to c, so the selection
        // still continues from a.
        music.nextButton.performClick();
        music.nextButton.performClick();
        assertPlaying(music, "c.mp3", "00:03");
    }

    /** Markers turn into times and stay in order on the bar; play stops at the end; Save cuts that part. */
    @Test
    public void trimMarkersSetCutLength() throws Exception {
        File song = TestSupport.tone("song", 7);
        Intent intent = new Intent(TestSupport.app(), TrimeAudioActivity.class);
        intent.putExtra("pos", song.getPath());
        intent.putExtra("name", "song.mp3");
        TrimeAudioActivity trim = Robolectric.buildActivity(TrimeAudioActivity.class, intent).setup().get();
        TestSupport.idle();
        // Same range as above: the marker's travel along the bar in pixels.
        int range = trim.timeBar.getWidth() - trim.startMarker.getWidth();
        assertEquals("song.mp3", ((TextView) trim.findViewById(R.id.dTrimAudioName)).getText().toString());
        assertEquals("End 00:07", trim.endTimeView.getText().toString());
        // The end marker starts at the right end of its travel, which shows the full 7 s.
        assertEquals(range, trim.endMarker.getTranslationX(), 0.5);

        // The start cannot pass the end, nor leave the bar.
        drag(trim.startMarker, range * 2);
        assertEquals("Start 00:07", trim.startTimeView.getText().toString());
        drag(trim.startMarker, -range * 2);
        assertEquals(0, trim.startMarker.getTranslationX(), 0.5);
        // End to half the bar (3.5 s); a key press moves it one pixel more.
        drag(trim.endMarker, -range / 2f);
        float half = trim.endMarker.getTranslationX();
        trim.endMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(half + 1, trim.endMarker.getTranslationX(), 0.5);
        double seconds = 7.0 * trim.endMarker.getTranslationX() / range;
        assertEquals("End 00:03", trim.endTimeView.getText().toString());

        trim.playButton.performClick();
        assertEquals(View.VISIBLE, trim.pauseButton.getVisibility());
        // After 5 s of main-looper time, playback must have stopped at the end marker, shown the
        // play button again and be within 150 ms of the end time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, trim.playButton.getVisibility());
        assertEquals(seconds * 1000, trim.mediaPlayer.getCurrentPosition(), 150);

        trim.findViewById(R.id.dSave).performClick();
        TestSupport.idleUntil("trim saved", 20000, trim::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        assertTrue(shadowOf(trim).getResultIntent().getBooleanExtra("result", false));
        // The saved cut is at MyApplication.instance.selectedAudio.path, and its audio must last
        // as long as the marked part.
        assertEquals(seconds, TestSupport.duration(MyApplication.instance.selectedAudio.path, "a"), 0.1);
    }

    /** Back answers result false; Trim with nothing chosen only shows the toast; a cancelled trim keeps the list. */
    @Test
    public void backAndTrimWithoutSelection() throws Exception {
        TestSupport.tone("a", 1);
        SelectAudioActivity music = Robolectric.buildActivity(SelectAudioActivity.class).setup().get();
        TestSupport.idle();
        // With no track chosen, Trim only shows the toast and starts nothing.
        music.findViewById(R.id.dTrimmAudio).performClick();
        assertEquals("Please Select Audio File", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(music).getNextStartedActivity());

        ((RecyclerView) music.findViewById(R.id.dAudioRecycler)).getChildAt(0).performClick();
        music.findViewById(R.id.dTrimmAudio).performClick();
        Intent trim = shadowOf(music).getNextStartedActivity();
        // A cancelled trim with no data leaves the music list open.
        shadowOf(music).receiveResult(trim, Activity.RESULT_CANCELED, null);
        assertFalse(music.isFinishing());

        music.findViewById(R.id.dBack).performClick();
        assertTrue(music.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        // getBooleanExtra defaults to true here, so the test passes only if "result" is present
        // and set to false.
        assertFalse(shadowOf(music).getResultIntent().getBooleanExtra("result", true));
    }

    /** The name, total time and the pause button of the play panel show the track that plays. */
    private static void assertPlaying(SelectAudioActivity music, String name, String total) {
        assertEquals(name, ((TextView) music.findViewById(R.id.dAudioName)).getText().toString());
        assertEquals(total, ((TextView) music.findViewById(R.id.dDuration)).getText().toString());
        // Right after a track starts, the elapsed-time label reads "00:00".
        assertEquals("00:00", ((TextView) music.findViewById(R.id.dStartDuration)).getText().toString());
        assertEquals(View.VISIBLE, music.findViewById(R.id.dPause).getVisibility());
    }

    /** Drags a marker by dx pixels with the finger. */
    private static void drag(MarkerViewCutter marker, float dx) {
        long now = SystemClock.uptimeMillis();
        // Only x changes: down at (100, 50), a move to 100 + dx after 10 ms and an up at the same
        // point after 20 ms.
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + dx, 50, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100 + dx, 50, 0));
    }
}
