/*
 * Robolectric tests, run with native graphics so bitmaps hold real pixels, for the shared rules.
 * They check that the picker's selection is cleared when it is reopened from home. They check that
 * a bundled theme archive unpacks into numbered frames, which ffprobe counts and the frame loader
 * cycles through. They check that frame folders are emptied per theme or all at once, and that
 * FileComparator sorts newest first. Two helpers wait for grid thumbnails and read which dot a
 * frame shows.
 */
package com.velritro.photoeditor.ly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.activities.ImageSelectActivity;
import com.velritro.photoeditor.ly.activities.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.adapters.PhotoAdapter;
import app.utils.FrameAnimationLoader;
import app.utils.ZipUtils;
import callback.FileComparator;
import storage.ThemeStorage;
import util.StoragePaths;

/** The shared rules the screens rest on: selection reset, theme archives, frame folders, file order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreRulesTest {
    @Before
    public void setUp() {
        TestSupport.device();
    }

    /** Opened again from home, the picker starts with no selection and no counts (resetSelection). */
    @Test
    public void reopenedPickerStartsWithNoSelection() throws Exception {
        // Places one picture, so the picker's grid has a cell at position 0 to click.
        TestSupport.photo("alps", "a1.png", 0xFFFF0000, 40, 30);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.dPhotoVideo).performClick();
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        ActivityController<ImageSelectActivity> first = Robolectric.buildActivity(ImageSelectActivity.class, next).setup();
        ImageSelectActivity screen = first.get();
        // The same cell clicked twice is counted twice: the header shows (2) and the cell's label
        // shows 2.
        cell(screen, 0).thumb.performClick();
        cell(screen, 0).thumb.performClick();
        assertEquals("(2)", screen.countText.getText().toString());
        assertEquals("2", cell(screen, 0).nameText.getText().toString());

        // Back finishes the picker. The controller is then driven through pause, stop and destroy,
        // so the next picker is a fresh instance.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        first.pause().stop().destroy();
        // Opened again from the home button, the picker must show (0), an empty selected list and
        // a blank cell label. This proves the earlier selection was reset rather than carried
        // over.
        start.findViewById(R.id.dPhotoVideo).performClick();
        screen = TestSupport.startNext(ImageSelectActivity.class);
        assertEquals("(0)", screen.countText.getText().toString());
        assertEquals(0, screen.selectedRecycler.getAdapter().getItemCount());
        assertEquals("", cell(screen, 0).nameText.getText().toString());
    }

    /** The bundled theme3.zip unpacks to theme3/ with theme.png and frames 1..4, which the frame pattern names and the loader plays in order. */
    @Test
    public void themeArchiveFramesPlayInOrder() throws Exception {
        android.app.Application app = TestSupport.app();
        // Unpacks the archive straight from the app assets into the themes folder, which
        // getThemesDir creates when it is missing.
        ZipUtils.unzip(app.getAssets().open("theme3.zip"), ThemeStorage.getThemesDir(app));
        File theme = new File(ThemeStorage.getThemesDir(app), "theme3");
        assertTrue(new File(theme, "theme.png").isFile());
        // As the editors build it from themeFolder ("/theme3").
        String pattern = app.getFilesDir() + "/Theme_Zip/" + "/theme3" + "/%d.png";
        ArrayList<String> frames = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            frames.add(String.format(Locale.US, pattern, i));
            assertTrue(frames.get(i - 1), new File(frames.get(i - 1)).isFile());
        }
        // ffprobe reads the %d pattern as an image sequence that ends at the first missing number,
        // so with no 5.png it counts exactly 4 frames.
        assertFalse(new File(String.format(Locale.US, pattern, 5)).exists());
        assertEquals("4", TestSupport.run("ffprobe", "-v", "error", "-count_frames", "-show_entries",
                "stream=nb_read_frames", "-of", "csv=p=0", pattern));

        // The frames show a dot going round: right, bottom, left, top.
        int[][] dots = {{562, 640}, {360, 1000}, {157, 640}, {360, 280}};
        ImageView view = new ImageView(app);
        // The loop below advances the clock by task.delay, not by the 15 passed here.
        FrameAnimationLoader.AnimationTask task = new FrameAnimationLoader(app).new AnimationTask(view, frames, 15);
        task.start();
        int[] shown = new int[6];
        // Step 0 idles without advancing time, so the first posted frame runs; each later step
        // advances one delay. Six steps over four frames wrap round, giving 0, 1, 2, 3, 0, 1.
        for (int step = 0; step < shown.length; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step == 0 ? 0 : task.delay));
            shown[step] = dotAt(view, dots);
        }
        assertArrayEquals(new int[]{0, 1, 2, 3, 0, 1}, shown);
        // After stop, three more delays pass, and the view must still show dot index 1, the last
        // frame drawn before the task stopped.
        task.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(task.delay * 3L));
        assertEquals(1, dotAt(view, dots));
    }

    /** prepare(theme) empties that theme's frame folder, reset() every one, deleteFile a whole tree; creations sort newest first. */
    @Test
    public void frameFoldersAndFileOrder() throws Exception {
        // Each frame folder gets a file and a non-empty subfolder, so emptying it has to recurse
        // through deleteFile.
        File shine = StoragePaths.getImageDirectory("Shine");
        File slide = StoragePaths.getImageDirectory("Slide");
        for (File dir : new File[]{shine, slide}) {
            assertTrue(new File(dir, "img00000.jpg").createNewFile());
            assertTrue(new File(dir, "sub").mkdir() && new File(dir, "sub/x.jpg").createNewFile());
        }
        // prepare touches only the named theme: Shine drops to 0 entries while Slide keeps its 2.
        StoragePaths.prepare("Shine");
        assertEquals(0, shine.list().length);
        assertEquals(2, slide.list().length);
        StoragePaths.reset();
        assertEquals(0, slide.list().length);
        File tree = new File(TestSupport.inputDir("tree"), "a/b");
        assertTrue(tree.mkdirs() && new File(tree, "c.png").createNewFile());
        // Deleting a/ removes c.png and b/ first, so the call returns true and a/ is gone.
        assertTrue(StoragePaths.deleteFile(tree.getParentFile()));
        assertFalse(tree.getParentFile().exists());

        File dir = TestSupport.inputDir("order");
        File old = new File(dir, "old.mp4"), mid = new File(dir, "mid.mp4"), fresh = new File(dir, "new.mp4");
        // Rounded down to whole seconds, so the stamps 10 s apart stay exact on file systems that
        // keep only whole seconds.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // The files are created in one order, stamped in another and sorted from a third, so only
        // their times can decide the result.
        for (File f : new File[]{mid, fresh, old}) {
            assertTrue(f.createNewFile());
        }
        old.setLastModified(now - 20000);
        mid.setLastModified(now - 10000);
        fresh.setLastModified(now);
        File[] files = {mid, old, fresh};
        Arrays.sort(files, new FileComparator(TestSupport.app()));
        assertArrayEquals(new File[]{fresh, mid, old}, files);
    }

    /** The grid cell at a position, once Glide has shown its thumbnail (a click needs it). */
    private static PhotoAdapter.PhotoViewHolder cell(ImageSelectActivity screen, int position) throws Exception {
        // Each poll lays the window out at 1080x1920 so the RecyclerView binds its holders.
        // Polling stops at the 10000 limit.
        RecyclerView grid = screen.imageRecycler;
        TestSupport.idleUntil("thumbnail " + position, 10000, () -> {
            TestSupport.layout(screen.getWindow().getDecorView(), 1080, 1920);
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            return holder != null && ((PhotoAdapter.PhotoViewHolder) holder).thumb.getDrawable() != null;
        });
        return (PhotoAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /** Which dot the view's frame shows (the one opaque spot), -1 for none or several. */
    private static int dotAt(ImageView view, int[][] dots) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int found = -1;
        for (int i = 0; i < dots.length; i++) {
            // Only the alpha byte (the top 8 bits) is tested, so any pixel at a dot that is not
            // fully transparent counts.
            if ((bitmap.getPixel(dots[i][0], dots[i][1]) >>> 24) != 0) {
                // The first hit stores its index. Any further hit sets -2, and -2 then stays
                // because only -1 is replaced, so several dots give -2.
                found = found == -1 ? i : -2;
            }
        }
        return found;
    }
}
