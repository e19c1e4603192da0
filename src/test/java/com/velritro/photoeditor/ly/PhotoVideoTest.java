/*
 * Drives the photo-video flow end to end under Robolectric, from the home screen through the
 * picker, arrange screen, preview editor and export to the effect screen. setUp writes four
 * solid-colour photos, one in the "Trip" album and three in "beach", through TestSupport. The
 * tests then tap, drag and click real views and read the shared MyApplication instance
 * (selectedImages, framesReady, progressListener, selectedAlbum). Started activities and services
 * wait in Robolectric's queue until startNext or runNextService takes them in order, so each test
 * must consume them in the order the app starts them. Drawn frames are checked by their centre
 * pixel colour, and exported videos by ffprobe.
 */
package com.velritro.photoeditor.ly;

import static com.velritro.photoeditor.ly.TestSupport.idle;
import static com.velritro.photoeditor.ly.TestSupport.idleUntil;
import static com.velritro.photoeditor.ly.TestSupport.runNextService;
import static com.velritro.photoeditor.ly.TestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.activities.ArrangeImageActivity;
import com.velritro.photoeditor.ly.activities.ImageSelectActivity;
import com.velritro.photoeditor.ly.activities.ProgressActivity;
import com.velritro.photoeditor.ly.activities.StartActivity;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;
import com.velritro.photoeditor.ly.activities.VideoEffectActivity;
import com.velritro.photoeditor.ly.service.CreateVideoService;
import com.velritro.photoeditor.ly.service.ImageCreatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.adapters.PhotoAdapter;
import storage.ThemeStorage;
import util.StoragePaths;

/** Photo video: picker, arrange, preview editor, frames, export and progress. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVideoTest {
    /**
     * Each colour differs from every other by far more than 24 in at least one channel, so near()
     * tells any two apart. For example, RED and YELLOW differ by 192 in green.
     */
    static final int RED = 0xFFE02020, GREEN = 0xFF20C020, BLUE = 0xFF2020E0, YELLOW = 0xFFE0E020;
    /**
     * Assigned in setUp and compared by path against app.selectedImages in assertPaths.
     */
    File red, green, blue, yellow;
    MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Must run before the photos are written, because it empties the media rows that photo()
        // appends to.
        TestSupport.device();
        app = MyApplication.instance;
        // "Trip" comes first in the store; sorted ignoring case "beach" leads.
        yellow = TestSupport.photo("Trip", "y.png", YELLOW, 160, 120);
        // Within "beach" the grid keeps this store order, so grid positions 0, 1 and 2 are red,
        // green and blue.
        red = TestSupport.photo("beach", "r.png", RED, 160, 120);
        green = TestSupport.photo("beach", "g.png", GREEN, 160, 120);
        blue = TestSupport.photo("beach", "b.png", BLUE, 160, 120);
    }

    @Test
    public void photoVideoFromHomeToVideoEffect() throws Exception {
        // Selects red, green and blue, in that order.
        VideoEditActivity editor = openEditor(0, 1, 2);
        // Three images give 61 frames, so the seek bar runs over frame indices 0 to 60.
        assertEquals(60, editor.seekBar.getMax());
        // Progress above 10 shows the preview has moved past its first frames while the looper
        // clock advances.
        playUntil("preview playing", () -> editor.previewImage.getDrawable() != null
                && editor.loadingView.getVisibility() == View.GONE && editor.seekBar.getProgress() > 10);

        // Export finishes the editor and queues ProgressActivity. That screen is built before the
        // service runs, so its text can be read once the service reports 100%.
        editor.findViewById(R.id.dExport).performClick();
        assertTrue(editor.isFinishing());
        ProgressActivity progress = startNext(ProgressActivity.class);
        runNextService(CreateVideoService.class);
        // Peeking leaves the started activity in the queue for startNext below. The limit is in
        // wall-clock time because the service works on real files.
        idleUntil("video effect screen", 60000, () -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null);
        assertEquals("Creating Video 100%", progress.progressText.getText().toString());
        assertTrue(progress.isFinishing());

        VideoEffectActivity effect = startNext(VideoEffectActivity.class);
        File video = new File(effect.getIntent().getStringExtra("path"));
        assertEquals(ThemeStorage.getCreationsDir(), video.getParentFile());
        // 3 images: 61 frames at 15 a second.
        assertEquals(61 / 15.0, TestSupport.duration(video.getPath(), "v"), 0.1);
        // ffprobe's csv output gives width then height, so the video is 720 wide and 1280 high.
        assertEquals("720,1280", TestSupport.videoEntry(video.getPath(), "width,height"));
    }

    @Test
    public void pickerCountsRemoveClearAndNextLimit() throws Exception {
        ImageSelectActivity picker = openPicker();
        // Two albums, "beach" and "Trip".
        assertEquals(2, picker.albumAdapter.getItemCount());
        // The default album is the first one in the case-insensitive order.
        assertEquals("beach", app.selectedAlbum);
        assertEquals("beach", ((TextView) picker.albumRecycler.getChildAt(0).findViewById(R.id.dAlbumName)).getText().toString());
        assertEquals(3, picker.imageRecycler.getChildCount());

        // Tapping the same photo twice adds two copies of red, and its badge shows the copy count.
        tapPhoto(picker, 0);
        tapPhoto(picker, 0);
        assertEquals("2", photo(picker, 0).nameText.getText().toString());
        assertEquals("(2)", picker.countText.getText().toString());
        assertEquals(2, picker.selectedRecycler.getChildCount());
        picker.doneLayout.performClick();
        // Two images are too few, so a toast is shown and nothing is started.
        assertEquals("Select more than 2 Images for create video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());

        // A strip item's remove takes one copy out.
        remove(picker.selectedRecycler, 1).performClick();
        idle();
        assertEquals("(1)", picker.countText.getText().toString());
        assertEquals("1", photo(picker, 0).nameText.getText().toString());
        assertEquals(1, picker.selectedRecycler.getChildCount());

        // Adds green and blue to the remaining red, making three.
        tapPhoto(picker, 1);
        tapPhoto(picker, 2);
        assertEquals("(3)", picker.countText.getText().toString());
        // The delete button clears the whole selection, so every badge goes empty.
        picker.findViewById(R.id.dDelete).performClick();
        idle();
        assertEquals("(0)", picker.countText.getText().toString());
        assertEquals(0, picker.selectedRecycler.getChildCount());
        assertEquals("", photo(picker, 1).nameText.getText().toString());

        // Another album shows its own photos.
        picker.albumRecycler.getChildAt(1).findViewById(R.id.imageView1).performClick();
        idle();
        assertEquals(1, picker.imageRecycler.getChildCount());
        assertEquals(yellow.getPath(), app.getAlbumImages(app.selectedAlbum).get(0).path);
    }

    @Test
    public void arrangeSwapsAndKeepsTwo() throws Exception {
        ImageSelectActivity picker = openPicker();
        // Red, green, blue and red again; the same photo may be selected more than once.
        for (int i : new int[]{0, 1, 2, 0}) {
            tapPhoto(picker, i);
        }
        picker.doneLayout.performClick();
        ArrangeImageActivity arrange = startNext(ArrangeImageActivity.class);
        idle();
        assertEquals(4, arrange.selectedImageList.getChildCount());
        // Dragging blue at position 2 onto green at position 1 swaps them. minChangedIndex becomes
        // 1, the lowest index that moved.
        drag(arrange.selectedImageList, 2, 1);
        assertEquals(1, app.minChangedIndex);
        assertPaths(red, blue, green, red);

        // Removes the trailing red copy.
        remove(arrange.selectedImageList, 3).performClick();
        idle();
        assertPaths(red, blue, green);
        remove(arrange.selectedImageList, 0).performClick();
        idle();
        assertPaths(blue, green);
        // With two images left, both remove buttons are hidden, so the list cannot drop below two.
        assertEquals(View.GONE, remove(arrange.selectedImageList, 0).getVisibility());
        assertEquals(View.GONE, remove(arrange.selectedImageList, 1).getVisibility());
    }

    @Test
    public void previewFramesFollowEditArrangeAndDiscard() throws Exception {
        VideoEditActivity editor = openEditor(0, 1, 2);
        // Frames are written to one folder per theme; "Shine" is the theme in use at first.
        File frames = StoragePaths.getImageDirectory("Shine");
        // 30 frames for each step between images, plus the last image.
        assertEquals(61, frames.list().length);
        // Frame 30 is the second image exactly, green in the red, green, blue order. This reads
        // the centre pixel, through frame().
        assertColor(GREEN, frame("Shine", 30));

        // Edit again: one more image makes 91 frames, the new last one red.
        editor.findViewById(R.id.dEditButton).performClick();
        ImageSelectActivity picker = startNext(ImageSelectActivity.class);
        assertTrue(picker.getIntent().hasExtra("extra_from_preview"));
        tapPhoto(picker, 0);
        picker.doneLayout.performClick();
        // Passes the picker's result to the editor, which then queues an ImageCreatorService.
        returnResult(picker, editor);
        // Only the frames from the last old image on are drawn again.
        assertEquals(2, shadowOf(TestSupport.app()).peekNextStartedService().getIntExtra("start_index", -1));
        runNextService(ImageCreatorService.class);
        idleUntil("frames after edit", 20000, () -> app.framesReady);
        // Four images give 3 × 30 + 1 = 91 frames, indexed 0 to 90, and frame 90 is the new red
        // image.
        assertEquals(90, editor.seekBar.getMax());
        assertEquals(91, frames.list().length);
        assertColor(RED, frame("Shine", 90));

        // Arrange again: the second image moves to third place.
        editor.findViewById(R.id.dArrangeButton).performClick();
        ArrangeImageActivity arrange = startNext(ArrangeImageActivity.class);
        assertTrue(arrange.getIntent().hasExtra("extra_from_preview"));
        // Red, green, blue, red becomes red, blue, green, red. Frame 30 then shows blue and frame
        // 60 shows green.
        drag(arrange.selectedImageList, 2, 1);
        arrange.doneLayout.performClick();
        returnResult(arrange, editor);
        runNextService(ImageCreatorService.class);
        idleUntil("frames after arrange", 20000, () -> app.framesReady);
        assertColor(BLUE, frame("Shine", 30));
        assertColor(GREEN, frame("Shine", 60));

        // Back asks first: No stays, Yes discards.
        editor.findViewById(R.id.dBack).performClick();
        // The negative button closes the dialog and leaves the editor open.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        // The system back path shows the same question as the on-screen back button.
        editor.onBackPressed();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // The flag is static on MyApplication, so it lasts beyond this editor.
        assertTrue(MyApplication.isVideoCancelled);
        // Discarding keeps the four-image list in savedImageList.
        assertEquals(4, app.savedImageList.size());
    }

    @Test
    public void themeSwitchRedrawsFrames() throws Exception {
        VideoEditActivity editor = openEditor(0, 1, 2);
        // Frame 22 lies between the image frames 0 and 30, inside the first transition. This is
        // where the two themes are compared.
        int shine = frame("Shine", 22);
        editor.findViewById(R.id.dThemeButton).performClick();
        idle();
        RecyclerView themes = editor.frameRecycler;
        // Two themes are listed, and the first is checked at start.
        assertEquals(2, themes.getChildCount());
        assertTrue(checked(themes, 0));
        // Picking the second theme moves the check mark and queues an ImageCreatorService for the
        // "Slide" frames.
        themes.getChildAt(1).performClick();
        idle();
        assertTrue(checked(themes, 1) && !checked(themes, 0));
        runNextService(ImageCreatorService.class);
        idleUntil("slide frames", 20000, () -> app.framesReady);
        assertEquals(61, StoragePaths.getImageDirectory("Slide").list().length);
        int slide = frame("Slide", 22);
        assertFalse("theme frames differ", near(shine, slide));
        // The preview swaps to the new theme's 61 frame paths only after it plays on.
        playUntil("preview of the new theme", () -> editor.framePaths.size() == 61
                && editor.framePaths.get(0).contains("/Slide/"));
    }

    @Test
    public void speedSetsVideoLength() throws Exception {
        VideoEditActivity editor = openEditor(0, 1, 2);
        editor.findViewById(R.id.dSpeedButton).performClick();
        idle();
        // Row 3 of the speed list is the 2.0x choice.
        View fast = editor.speedRecycler.getChildAt(3);
        assertEquals("2.0x", ((TextView) fast.findViewById(R.id.dSpeedText)).getText().toString());
        fast.performClick();
        idle();
        editor.findViewById(R.id.dExport).performClick();
        startNext(ProgressActivity.class);
        runNextService(CreateVideoService.class);
        idleUntil("video", 60000, () -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null);
        String path = shadowOf(TestSupport.app()).getNextStartedActivity().getStringExtra("path");
        // Twice as fast: 61 frames at 30 a second.
        assertEquals(61 / 30.0, TestSupport.duration(path, "v"), 0.1);
    }

    @Test
    public void progressMapsPreparingAndCreating() throws Exception {
        VideoEditActivity editor = openEditor(0, 1, 2);
        editor.findViewById(R.id.dExport).performClick();
        ProgressActivity progress = startNext(ProgressActivity.class);
        // The services report through app.progressListener.
        app.progressListener.onPreparingProgress(40);
        idle();
        assertEquals("Preparing Video 10%", progress.progressText.getText().toString());
        assertEquals(10, progress.progressBar.progress);
        app.progressListener.onCreatingProgress(0);
        idle();
        assertEquals("Creating Video 25%", progress.progressText.getText().toString());
        app.progressListener.onCreatingProgress(40);
        idle();
        assertEquals("Creating Video 55%", progress.progressText.getText().toString());
        assertEquals(55, progress.progressBar.progress);
    }

    private ImageSelectActivity openPicker() {
        // setup() takes the home activity through create, start and resume, so its buttons are
        // usable.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.dPhotoVideo).performClick();
        idle();
        return startNext(ImageSelectActivity.class);
    }

    /** From home through picker (photos at these grid positions) and arrange to the preview with its frames drawn. */
    private VideoEditActivity openEditor(int... photos) throws Exception {
        // Arrange is accepted unchanged. The editor's ImageCreatorService must be run by hand, and
        // the editor is returned only once framesReady is set.
        ImageSelectActivity picker = openPicker();
        for (int i : photos) {
            tapPhoto(picker, i);
        }
        picker.doneLayout.performClick();
        ArrangeImageActivity arrange = startNext(ArrangeImageActivity.class);
        arrange.doneLayout.performClick();
        VideoEditActivity editor = startNext(VideoEditActivity.class);
        runNextService(ImageCreatorService.class);
        idleUntil("frames", 20000, () -> app.framesReady);
        return editor;
    }

    private static void tapPhoto(ImageSelectActivity picker, int position) throws Exception {
        // The holder is null until the grid lays out that row, and the thumbnail may be set later,
        // so both are awaited before the click.
        idleUntil("thumbnail " + position, 10000, () -> photo(picker, position) != null && photo(picker, position).thumb.getDrawable() != null);
        photo(picker, position).thumb.performClick();
        idle();
    }

    private static PhotoAdapter.PhotoViewHolder photo(ImageSelectActivity picker, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        return (PhotoAdapter.PhotoViewHolder) picker.imageRecycler.findViewHolderForAdapterPosition(position);
    }

    /** The remove button of a strip or arrange item. */
    private static View remove(RecyclerView list, int position) {
        // Throws if that row is not laid out, so callers idle first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivRemove);
    }

    /** A long press on item from, then a drag left onto item to, then release. */
    private static void drag(RecyclerView list, int from, int to) {
        idle();
        View a = list.findViewHolderForAdapterPosition(from).itemView;
        View b = list.findViewHolderForAdapterPosition(to).itemView;
        // The drag starts at the centre of item from.
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        // It ends 5 px short of item to's left edge. For example, with from at left 200 and to at
        // left 100, dx is -105.
        float dx = b.getLeft() - a.getLeft() - 5, dy = b.getTop() - a.getTop();
        long down = SystemClock.uptimeMillis();
        // Step 0 is the press, steps 1 to 10 move a tenth of the way each, and step 11 releases at
        // the full offset (min(11, 10) / 10 = 1).
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float step = Math.min(i, 10) / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * step, y + dy * step, 0));
            // The first wait is the long press that starts the drag.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 || i == 11 ? 1000 : 20));
        }
    }

    /** Lets the preview play (the clock runs) until the condition holds. */
    private static void playUntil(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 100 ms give 20 s of looper time. The 10 ms real sleep lets
        // background threads progress between rounds.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out waiting for " + what, i < 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static boolean checked(RecyclerView themes, int row) {
        return ((CheckBox) themes.getChildAt(row).findViewById(R.id.dThemeCheck)).isChecked();
    }

    /** The host hands a finished screen's result to the screen that asked for it. */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // The finished screen's own start intent stands for the request, with the result code and
        // data it set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private void assertPaths(File... files) {
        // Order matters: positions are compared one by one against app.selectedImages.
        assertEquals(files.length, app.selectedImages.size());
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i].getPath(), app.selectedImages.get(i).path);
        }
    }

    /** The centre pixel of a drawn frame. */
    private static int frame(String theme, int index) {
        // Frames are 720 × 1280, so (360, 640) is the centre. A missing frame file gives a null
        // bitmap and fails here.
        return BitmapFactory.decodeFile(ImageCreatorService.frameFile(theme, index).getPath()).getPixel(360, 640);
    }

    private static void assertColor(int expected, int actual) {
        // The failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    private static boolean near(int a, int b) {
        boolean near = true;
        // Shifts 0, 8 and 16 cover blue, green and red. Alpha is ignored, and each channel may
        // differ by at most 24.
        for (int shift = 0; shift < 24; shift += 8) {
            near &= Math.abs(((a >> shift) & 255) - ((b >> shift) & 255)) <= 24;
        }
        return near;
    }
}
