/*
 * End-to-end Robolectric tests that drive the editors through their real screens and run the
 * FFmpeg passes. The written video is then checked with ffprobe and with single frames pulled out
 * by ffmpeg. Pixel checks map preview coordinates to output pixels and compare colours with a
 * per-channel tolerance. The helpers chain the screens in order: open the photo editor through the
 * picker and crop, add stickers and text, and choose and trim music. Each result is handed back to
 * the screen that started it, and the test then waits for the share screen.
 */
package com.velritro.photoeditor.ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.TextStrickers.ClgSingleFingerView;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.activities.*;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.callback.*;
import app.stickers.StickerTag;
import app.utils.StickerStore;
import callbacks.RenderCallback;
import storage.ThemeStorage;
import util.StoragePaths;

/** Single image effect, video effect, text sticker and stickers, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {
    /**
     * PHOTO fills the test photo. The others are the colours expected where the chosen frame
     * border, the first gallery sticker and the background-9 text are drawn.
     */
    static final int PHOTO = 0xFF2040A0, BORDER3 = 0xFFF27F24, STICKER1 = 0xFF24F28B, YELLOW = 0xFFFFEB3B;
    /** A progress line of ffmpeg's before any time is known. */
    static final String NO_TIME = "frame=    0 fps=0.0 q=0.0 size=       0kB time=N/A bitrate=N/A speed=N/A";

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void singleImageBecomesTenSecondVideo() throws Exception {
        OneImageEffectActivity editor = openPhotoEditor();
        editor.findViewById(R.id.dTheme).performClick();
        ViewGroup themes = editor.findViewById(R.id.dEffectLayout);
        // Eleven theme entries are listed. Entry 3 is chosen, and its check mark must then show.
        assertEquals(11, themes.getChildCount());
        themes.getChildAt(3).findViewById(R.id.effectItem).performClick();
        assertEquals(View.VISIBLE, themes.getChildAt(3).findViewById(R.id.imgCheck).getVisibility());
        // it plays its numbered frames 1.png .. 4.png, theme.png left out
        File dir = new File(ThemeStorage.getThemesDir(editor), editor.themeNames.get(3));
        // The unpacked folder holds 5 files, theme.png plus 4 frames, while the task holds only
        // the 4 numbered ones, in number order.
        assertEquals(5, dir.list().length);
        assertEquals(4, editor.effectAnimationTask.frames.size());
        assertEquals(new File(dir, "4.png").getPath(), editor.effectAnimationTask.frames.get(3));
        editor.findViewById(R.id.dEdit).performClick();
        editor.findViewById(R.id.dFrame).performClick();
        // Row 2 of the frame panel puts its border over the photo, which the top-edge pixel check
        // later finds.
        clickRow(editor.findViewById(R.id.dFrameRecycle), 2, R.id.imageView);
        // a sticker halved with its corner control, then moved down with one finger; a yellow text
        ClgSingleFingerView sticker = addGallerySticker(editor, 0);
        float[] c = sticker.getCorners();
        float x = sticker.centerX, y = sticker.centerY;
        // Dragging the corner control to the midpoint between it and the centre halves the
        // sticker. The next drag moves the sticker's centre down to 1.6 times its y.
        drag(sticker, c[4], c[5], (c[4] + x) / 2, (c[5] + y) / 2);
        drag(sticker, x, y, x, y * 1.6f);
        ClgSingleFingerView text = addText(editor, 9);
        // The bundled player is kept so the test can check that it reached END, the released
        // state, once new music is chosen.
        MediaPlayer bundled = editor.mediaPlayer;
        chooseMusic(editor);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bundled).getState());

        editor.findViewById(R.id.dDone).performClick();
        String out = awaitShare();
        // the 1 s trimmed track, listed 11 times (0 .. 10 s checked), is the clip's sound
        List<String> list = Files.readAllLines(new File(StoragePaths.listDir, "audio.txt").toPath());
        assertEquals(11, list.size());
        // Each line is an ffmpeg concat entry, and the last one must name a trim_<digits>.mp3
        // file.
        assertTrue(list.get(10), list.get(10).matches("file '.*/trim_\\d+\\.mp3'"));
        assertEquals(ThemeStorage.getCreationsDir(), new File(out).getParentFile());
        // Both streams must last 10 s to within 0.3 s, and the frame must be 720x1280 portrait.
        assertEquals(10, TestSupport.duration(out, "v"), 0.3);
        assertEquals(10, TestSupport.duration(out, "a"), 0.3);
        assertEquals("720,1280", TestSupport.videoEntry(out, "width,height"));

        // the square preview (w) is cover-scaled to 720x1280: x' = x * 1280 / w - 280, y' = y * 1280 / w
        Bitmap frame = frameAt(out, "1.16");
        // Worked case for a preview 720 wide: k = 1280/720 ≈ 1.78. The square then scales to
        // 1280x1280, and cutting (1280 - 720)/2 = 280 from each side gives the -280.
        float w = editor.container.getWidth(), k = 1280f / w;
        // The height must equal the width, because the mapping above assumes a square preview.
        assertEquals(w, editor.container.getHeight(), 0);
        near(PHOTO, frame, 600, 900);                                          // plain photo
        near(BORDER3, frame, 360, 20);                                         // frame, top edge
        // The square of half side 4 around x=4, y=640 on the left edge must hold no border colour,
        // since the border's sides fell inside the 280 columns that were cut.
        assertEquals(0, count(frame, BORDER3, 4, 640, 4));                     // its sides cut off
        near(STICKER1, frame, sticker.centerX * k - 280, sticker.centerY * k);
        c = sticker.getCorners();                                              // remove control hidden
        // The control at corner 0 must not be drawn into the export: no pixel near 0xFFE53935 may
        // appear within its scaled radius.
        assertEquals(0, count(frame, 0xFFE53935, (int) (c[0] * k - 280), (int) (c[1] * k), (int) (sticker.controlRadius * k)));
        c = text.getCorners();
        // The sample point lies 30% of the way from the centre toward corner 0. That places it on
        // the text sticker's background rather than on its letters.
        near(YELLOW, frame, (c[0] * 0.3f + text.centerX * 0.7f) * k - 280, (c[1] * 0.3f + text.centerY * 0.7f) * k);
        // at 1.16 s the theme shows its frame 4 (720x1280, overlaid as is), a shape over the photo where the preview has it
        int shape = BitmapFactory.decodeFile(new File(dir, "4.png").getPath()).getPixel(360, 280);
        float a = Color.alpha(shape) / 255f;
        near(Color.rgb(Math.round(Color.red(shape) * a + Color.red(PHOTO) * (1 - a)), Math.round(Color.green(shape) * a + Color.green(PHOTO) * (1 - a)),
                Math.round(Color.blue(shape) * a + Color.blue(PHOTO) * (1 - a))), frame, 360, 280);
        TestSupport.startNext(ShareVideoActivity.class);
        // the preview stays square when the height it may take is larger than its width
        View preview = editor.findViewById(R.id.dEffectPreviewLayout);
        // Given exactly 300 wide and at most 500 high, the preview measures 300x300, taking its
        // width as the side.
        preview.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals("300x300", preview.getMeasuredWidth() + "x" + preview.getMeasuredHeight());
    }

    @Test
    public void pickedVideoBecomesRenderedVideo() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.dSelectVideo).performClick();
        Intent chooser = shadowOf(TestSupport.app()).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK + " video/*", pick.getAction() + " " + pick.getType());
        shadowOf(start).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(TestSupport.video("clip.mp4", 320, 180, 2)));
        VideoEffectActivity editor = TestSupport.startNext(VideoEffectActivity.class);
        // Preprocessing counts as done once progressText exists; the temp video must then have the
        // screen's size.
        TestSupport.idleUntil("preprocessing", 60000, () -> editor.progressText != null);
        String screen = MyApplication.screenWidth + "," + MyApplication.screenHeight;
        assertEquals(screen, TestSupport.videoEntry(editor.tempVideoPath, "width,height"));

        editor.findViewById(R.id.dStricker).performClick();
        clickRow(editor.findViewById(R.id.dStrickerRecycle), 0, 0);
        // The new sticker is the container's first child, since nothing else has been added to it
        // yet.
        ClgSingleFingerView sticker = (ClgSingleFingerView) editor.container.getChildAt(0);
        drag(sticker, sticker.centerX, sticker.centerY, sticker.centerX, sticker.centerY * 0.4f);
        ClgSingleFingerView text = addText(editor, 9);
        // the host prepares the 2 s preview video; the music is mixed in on Next
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(editor.tempVideoPath);
        player.prepare();
        shadowOf(player).getMediaInfo().duration = (int) (TestSupport.duration(editor.tempVideoPath, "v") * 1000);
        shadowOf(editor.videoView).getOnPreparedListener().onPrepared(player);
        chooseMusic(editor);
        editor.findViewById(R.id.dNext).performClick();
        String out = awaitShare();
        assertEquals(ThemeStorage.getCreationsDir(), new File(out).getParentFile());
        assertEquals(2, TestSupport.duration(out, "v"), 0.2);
        assertEquals(1, TestSupport.duration(out, "a"), 0.15);              // the 1 s music, not the clip's 2 s sound
        assertEquals(screen, TestSupport.videoEntry(out, "width,height"));

        // the capture is cover-scaled to the screen size, centred
        Bitmap frame = frameAt(out, "1");
        float bw = editor.container.getWidth(), bh = editor.container.getHeight();
        // Cover scale: the larger ratio fills the screen, and dx and dy centre the result. For a
        // 1080x1500 capture on a 1080x1920 screen, k = max(1, 1.28) = 1.28, dx = (1080 - 1382.4)/2
        // ≈ -151 and dy = 0.
        float k = Math.max(MyApplication.screenWidth / bw, MyApplication.screenHeight / bh);
        float dx = (MyApplication.screenWidth - bw * k) / 2, dy = (MyApplication.screenHeight - bh * k) / 2;
        near(STICKER1, frame, sticker.centerX * k + dx, sticker.centerY * k + dy);
        float[] c = text.getCorners();
        near(YELLOW, frame, (c[0] * 0.3f + text.centerX * 0.7f) * k + dx, (c[1] * 0.3f + text.centerY * 0.7f) * k + dy);
        TestSupport.startNext(ShareVideoActivity.class);
    }

    @Test
    public void textStickerStylesChangeTheDrawnBitmap() throws Exception {
        OneImageEffectActivity editor = openPhotoEditor();
        TextStickerActivity screen = openText(editor);
        // Done with no text shows a toast and keeps the screen open.
        screen.findViewById(R.id.dDone).performClick();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        Bitmap plain = finishText(editor, screen, "Ab");
        // font, colour, background, shadow yes, shadow yes then no, opacity
        Bitmap[] styled = new Bitmap[6];
        for (int i = 0; i < styled.length; i++) {
            screen = openText(editor);
            // tab[i] picks the panel for style i. The first three pick a grid item: font 1, colour
            // 2 and background 8. The two shadow styles differ only in pressing No after Yes.
            int[] tab = {R.id.dFont, R.id.dColor, R.id.dBg, R.id.dShadow, R.id.dShadow, R.id.dOpacity};
            int[] grid = {R.id.dFontGridView, R.id.dTextColorGridView, R.id.dTextBgGridView};
            screen.findViewById(tab[i]).performClick();
            if (i < 3) {
                ((GridView) screen.findViewById(grid[i])).performItemClick(null, i == 2 ? 8 : i + 1, 0);
            } else if (i < 5) {
                screen.findViewById(R.id.dYes).performClick();
                if (i == 4) {
                    screen.findViewById(R.id.dNo).performClick();
                }
            } else {
                ((SeekBar) screen.findViewById(R.id.dOpacitySeekbar)).setProgress(100);
            }
            styled[i] = finishText(editor, screen, "Ab");
            // Every style must change the bitmap except i = 4, where turning the shadow on and
            // then off gives back the plain bitmap.
            assertEquals("style " + i, i == 4, plain.sameAs(styled[i]));
        }
        // With background item 8, the corner pixel must be exactly 0xFF4CAF50.
        assertEquals(0xFF4CAF50, styled[2].getPixel(1, 1));
        // each result became a sticker with the handed back bitmap, controls hidden
        assertEquals(7, editor.container.getChildCount());
        ClgSingleFingerView last = (ClgSingleFingerView) editor.container.getChildAt(6);
        assertSame(styled[5], ((BitmapDrawable) last.drawable).getBitmap());
        assertFalse(last.controlsVisible);
    }

    @Test
    public void stickerMovesTurnsScalesAndGoes() throws Exception {
        OneImageEffectActivity editor = openPhotoEditor();
        ClgSingleFingerView first = addGallerySticker(editor, 0);
        ClgSingleFingerView second = addGallerySticker(editor, 1);
        // tag index = position in the store; the newest is selected and shows its controls
        assertEquals(0, ((StickerTag) first.getTag()).index);
        assertEquals(1, ((StickerTag) second.getTag()).index);
        assertSame(second, StickerStore.stickers.get(1).stickerView);
        assertTrue(second.controlsVisible && !first.controlsVisible);
        // one finger selects and moves the first
        float x = first.centerX, y = first.centerY;
        // A drag on the unselected first sticker moves it by (-30, +20) and selects it.
        // selectedIndex becomes 0, and its controls show while the second's hide.
        drag(first, x, y, x - 30, y + 20);
        assertEquals(0, StickerStore.selectedIndex);
        assertTrue(first.controlsVisible && !second.controlsVisible);
        // the corner control taken a quarter turn round, 1.5 times as far out
        float[] c = first.getCorners();
        // (vx, vy) is the corner relative to the centre. Turned 90 degrees it becomes (-vy, vx),
        // and times 1.5 that is where the drag ends, so the scale grows 1.5x and the angle reads
        // 90.
        float vx = c[4] - first.centerX, vy = c[5] - first.centerY, scale = first.scale;
        drag(first, c[4], c[5], first.centerX - vy * 1.5f, first.centerY + vx * 1.5f);
        assertEquals(scale * 1.5f, first.scale, 0.01);
        assertEquals(90, first.angle, 0.5);
        // The sticker is drawn into a bitmap of the view's size, to check that its colour still
        // sits at the moved centre after turning and scaling.
        Bitmap drawn = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        first.draw(new Canvas(drawn));
        near(STICKER1, drawn, x - 30, y + 20);
        // the other control removes it
        c = first.getCorners();
        // A tap on corner 0, with down and up at one point, removes the sticker and leaves only
        // the second in the container.
        drag(first, c[0], c[1], c[0], c[1]);
        assertEquals(1, editor.container.getChildCount());
        assertSame(second, editor.container.getChildAt(0));
    }

    @Test
    public void photoEditorProgressAndAudioLoop() throws Exception {
        // the bundled track reads as 4 s long on this device
        DataSource track = DataSource.toDataSource(new File(StoragePaths.musicDir, "temp.mp3").getAbsolutePath());
        // Every other data source reads as 5000 ms, so only the bundled track's 4000 decides the
        // loop count below.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(s.equals(track) ? 4000 : 5000, 0));
        OneImageEffectActivity editor = openPhotoEditor();
        // progress from ffmpeg's time= against the 10 s clip, cut at the point, capped at 100
        String line = "frame=  100 fps=50 q=-1.0 size=  256kB time=00:00:05.75 bitrate=364.7kbits/s speed=2.9x";
        new OverlayExportCallback(editor, "in.mp4").onProgress(line);
        // 5.75 s of 10 s is 57.5%, and it shows as 57.
        assertEquals("Rendering Video (57%)...", editor.processText.getText().toString());
        // 62 s against 10 s would be 620%, so the text shows the cap of 100.
        new ExportCallback(editor, new String[0], "out.mp4").onProgress(line.replace("00:00:05.75", "00:01:02.00"));
        assertEquals("Exporting Video (100%)...", editor.processText.getText().toString());
        // Lines with no usable time leave the text unchanged, so it still shows the last 100%.
        new ExportCallback(editor, new String[0], "out.mp4").onProgress("Press [q] to stop");
        new ExportCallback(editor, new String[0], "out.mp4").onProgress(NO_TIME);
        new OverlayExportCallback(editor, "in.mp4").onProgress(NO_TIME);
        assertEquals("Exporting Video (100%)...", editor.processText.getText().toString());

        // a 4 s track is listed 4 times (0, 4, 8, 12 s checked) and the clip keeps 10 s of sound
        editor.findViewById(R.id.dDone).performClick();
        List<String> list = Files.readAllLines(new File(StoragePaths.listDir, "audio.txt").toPath());
        assertEquals(4, list.size());
        // The last entry names the selected audio's own path in concat form.
        assertEquals("file '" + editor.app.selectedAudio.path + "'", list.get(3));
        assertEquals(10, TestSupport.duration(awaitShare(), "a"), 0.3);
    }

    @Test
    public void videoEditorProgress() throws Exception {
        // The clip lasts 1 s, so time=00:00:00.50 reads as 50% and 00:00:00.25 as 25%.
        TestSupport.video("short.mp4", 90, 160, 1);
        File video = new File(TestSupport.inputDir("Movies"), "short.mp4");
        // The editor is opened directly with the path extra, skipping home and the picker.
        VideoEffectActivity editor = Robolectric.buildActivity(VideoEffectActivity.class,
                new Intent(TestSupport.app(), VideoEffectActivity.class).putExtra("path", video.getPath())).setup().get();
        TestSupport.idleUntil("preprocessing", 60000, () -> editor.progressText != null);
        new RenderCallback(editor).onProgress("size=  10kB time=00:00:00.50 bitrate=");
        assertEquals("50%", editor.processText.getText().toString());
        FfmpegCommandCallback export = new FfmpegCommandCallback(editor, new String[0], "out.mp4");
        export.onProgress("size=  10kB time=00:00:00.25 bitrate=");
        assertEquals("Exporting Video (25%)...", editor.progressText.getText().toString());
        // 3 s against the 1 s clip stays at the cap of 100%, and the NO_TIME lines after it change
        // nothing.
        export.onProgress("size=  10kB time=00:00:03.00 bitrate=");
        export.onProgress(NO_TIME);
        new RenderCallback(editor).onProgress(NO_TIME);
        assertEquals("Exporting Video (100%)...", editor.progressText.getText().toString());

        // Next whose first pass fails (the temp video gone) closes the dialog and goes no further
        assertTrue(new File(editor.tempVideoPath).delete());
        editor.findViewById(R.id.dNext).performClick();
        // Waits for the dialog to close; after that, no activity may have started.
        TestSupport.idleUntil("failed pass", 30000, () -> !editor.progressDialog.isShowing());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
        // so does a failed merge pass after a good first pass
        editor.merged = true;
        editor.progressDialog.show();
        // A failure followed by finish must hide the dialog shown just before it, and start
        // nothing.
        export.onFailure("failed");
        export.onFinish();
        assertFalse(editor.progressDialog.isShowing());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    /** Home -> Single image -> the photo -> crop -> the effect editor, with its music ready. */
    private static OneImageEffectActivity openPhotoEditor() throws Exception {
        TestSupport.photo("Effects", "photo.png", PHOTO, 160, 120);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.dSingleImage).performClick();
        ImageSelectActivity select = TestSupport.startNext(ImageSelectActivity.class);
        assertEquals(View.GONE, select.findViewById(R.id.dSelectedImageLayout).getVisibility());
        // In single image mode the selected strip is hidden, and one tap on a cell goes straight
        // to crop.
        clickRow(select.imageRecycler, 0, R.id.imageView1);
        // The intent is peeked rather than taken, because startNext then opens UCrop from the same
        // queued intent. The cropper's result is answered on the picker against that intent.
        Intent crop = shadowOf(TestSupport.app()).peekNextStartedActivity();
        UCropActivity cropper = TestSupport.startNext(UCropActivity.class);
        shadowOf(select).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        OneImageEffectActivity editor = TestSupport.startNext(OneImageEffectActivity.class);
        // The editor is returned only once its MediaPlayer exists.
        TestSupport.idleUntil("music", 10000, () -> editor.mediaPlayer != null);
        return editor;
    }

    /** Music -> the track -> Trim -> Save (all of it); the results handed back to the editor (request 101). */
    private static void chooseMusic(Activity editor) throws Exception {
        // The tone named song is 1 s long, so the trimmed music lasts 1 s.
        TestSupport.tone("song", 1);
        editor.findViewById(R.id.dMusic).performClick();
        SelectAudioActivity music = TestSupport.startNext(SelectAudioActivity.class);
        clickRow(music.findViewById(R.id.dAudioRecycler), 0, 0);
        music.findViewById(R.id.dTrimmAudio).performClick();
        TrimeAudioActivity trim = TestSupport.startNext(TrimeAudioActivity.class);
        TestSupport.idle();
        trim.findViewById(R.id.dSave).performClick();
        // After Save finishes the trim screen, its result goes to the music screen, and the music
        // screen's result then goes to the editor, in that order.
        TestSupport.idleUntil("trim saved", 20000, trim::isFinishing);
        shadowOf(music).receiveResult(trim.getIntent(), shadowOf(trim).getResultCode(), shadowOf(trim).getResultIntent());
        shadowOf(editor).receiveResult(music.getIntent(), shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        TestSupport.idle();
    }

    private static void clickRow(RecyclerView list, int position, int viewId) {
        TestSupport.idle();
        // The test idles first so the list has bound its rows. A viewId of 0 clicks the whole row.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        TestSupport.idle();
    }

    /** Edit -> Sticker -> a row of the sticker panel; returns the new sticker, laid out. */
    private static ClgSingleFingerView addGallerySticker(OneImageEffectActivity editor, int position) {
        editor.findViewById(R.id.dEdit).performClick();
        editor.findViewById(R.id.dStricker).performClick();
        clickRow(editor.findViewById(R.id.dStrickerRecycle), position, 0);
        return lastSticker(editor);
    }

    private static ClgSingleFingerView lastSticker(Activity editor) {
        ViewGroup container = editor.findViewById(R.id.dContainer);
        ClgSingleFingerView sticker = (ClgSingleFingerView) container.getChildAt(container.getChildCount() - 1);
        // placed must already be set, because callers read the sticker's centre and corners right
        // away.
        assertTrue(sticker.placed);
        return sticker;
    }

    /** Add text (inside Edit in the photo editor) starts TextStickerActivity. */
    private static TextStickerActivity openText(Activity editor) {
        View edit = editor.findViewById(R.id.dEdit);
        // Only the photo editor has an Edit button; in the other editor, Add text is clicked
        // directly.
        if (edit != null) {
            edit.performClick();
        }
        editor.findViewById(R.id.dAddText).performClick();
        return TestSupport.startNext(TextStickerActivity.class);
    }

    /** Types the text, presses Done, hands the result back to the editor; returns the bitmap. */
    private static Bitmap finishText(Activity editor, TextStickerActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.dEditText)).setText(text);
        TestSupport.idle();
        screen.findViewById(R.id.dDone).performClick();
        // Done must finish the screen with RESULT_OK. That result is then delivered to the editor
        // as though the screen had returned.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(editor).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        TestSupport.idle();
        // The bitmap is read from the static field, the same instance the editor puts into the new
        // sticker.
        return TextStickerActivity.resultBitmap;
    }

    /** "Hi" on background colour bg, added as a sticker. */
    private static ClgSingleFingerView addText(Activity editor, int bg) {
        TextStickerActivity screen = openText(editor);
        screen.findViewById(R.id.dBg).performClick();
        ((GridView) screen.findViewById(R.id.dTextBgGridView)).performItemClick(null, bg, bg);
        finishText(editor, screen, "Hi");
        return lastSticker(editor);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Sends one down, move and up sequence, 20 ms and 30 ms apart, in the view's own
        // coordinates. Down and up at the same point make a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Runs the FFmpeg passes until the editor opens the share screen; returns its file. */
    private static String awaitShare() throws Exception {
        // The wait is long because the passes run real ffmpeg. Peeking leaves the intent queued
        // for a later startNext.
        TestSupport.idleUntil("share screen", 120000, () -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null);
        return shadowOf(TestSupport.app()).peekNextStartedActivity().getStringExtra("filepath");
    }

    /** The frame at the given second, extracted with ffmpeg. */
    private static Bitmap frameAt(String video, String seconds) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // -ss before -i seeks in the input, and -frames:v 1 writes a single PNG.
        TestSupport.ffmpeg("-ss", seconds, "-i", video, "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath());
    }

    /** Pixels within 30 of colour in the square of half side r around (x, y). */
    private static int count(Bitmap bitmap, int colour, int x, int y, int r) {
        int n = 0;
        // The bounds are clamped to the bitmap, so a square at the edge such as x=4, r=4 counts
        // only pixels 0 to 7.
        for (int py = Math.max(0, y - r); py < Math.min(bitmap.getHeight(), y + r); py++) {
            for (int px = Math.max(0, x - r); px < Math.min(bitmap.getWidth(), x + r); px++) {
                n += distance(colour, bitmap.getPixel(px, py)) < 30 ? 1 : 0;
            }
        }
        return n;
    }

    private static int distance(int a, int b) {
        // The distance is the largest per-channel difference, with alpha ignored; for example,
        // 0xFF2040A0 against 0xFF2848A0 gives 8.
        return Math.max(Math.abs(Color.red(a) - Color.red(b)),
                Math.max(Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
    }

    private static void near(int expected, Bitmap bitmap, float x, float y) {
        // Coordinates are rounded to the nearest pixel, and up to 60 per channel is accepted,
        // looser than count's 30.
        int actual = bitmap.getPixel(Math.round(x), Math.round(y));
        assertTrue(String.format("#%08X at %.0f,%.0f, not near #%08X", actual, x, y, expected), distance(expected, actual) <= 60);
    }
}
