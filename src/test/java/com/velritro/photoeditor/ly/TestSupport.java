/*
 * Plays the device for the tests: device() resets a static map of fake media-store rows, registers
 * a provider that answers queries from it, grants storage permissions and gives MediaPlayer
 * durations. photo, tone and video write real files (the last two through ffmpeg) and append rows;
 * tone and video also record durations. Other helpers run external tools, pump the main looper
 * until a condition holds, and launch whatever activity or service the app queued. device() must
 * come first in each test, because it clears the rows the file helpers add.
 */
package com.velritro.photoeditor.ly;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The device's part in the tests: a media store filled with files made for the run, granted
 * permissions, MediaPlayer durations, Debian's ffmpeg/ffprobe, and starting what the app asks to
 * start (activities and services) the way Android would.
 */
public final class TestSupport {
    /** Media store rows by table ("images", "audio", "video"). */
    public static final Map<String, List<Map<String, Object>>> media = new HashMap<>();

    /**
     * Holds only static helpers and is never instantiated.
     */
    private TestSupport() {
    }

    /** Answers media store queries from {@link #media}; a trailing id selects one row. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> segments = uri.getPathSegments();
            // An unknown table gives an empty cursor rather than an error.
            List<Map<String, Object>> rows = media.getOrDefault(segments.get(1), new ArrayList<>());
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                // The trailing id is the row's index in the list, the same number video() puts in
                // its uri.
                if (segments.size() > 3 && !segments.get(3).equals(String.valueOf(i))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // A projected column that a row lacks comes back null.
                    values[c] = rows.get(i).get(projection[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only queries are answered: type lookups give null, and writes change nothing and report
         * zero rows or a null uri.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Sets up the device: empty media store, storage permissions granted, real media durations. */
    public static void device() {
        // Rows from an earlier test go, but the durations map is not cleared here.
        media.clear();
        // A new process has no FileProvider roots; the JVM keeps those of an earlier test's storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sources without a recorded duration report 5000 ms, and none has a preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = durations.get(source);
            return info != null ? info : new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
    }

    /**
     * Keyed by the file's absolute path as a DataSource, so a lookup only matches when the player
     * is given that same path.
     */
    private static final Map<DataSource, ShadowMediaPlayer.MediaInfo> durations = new HashMap<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A folder on the device's external storage for input made by a test. */
    public static File inputDir(String name) {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), name);
        // The result of mkdirs is ignored, so an existing folder is fine.
        dir.mkdirs();
        return dir;
    }

    /** Writes a photo (solid colour with a stripe, so frames differ) and lists it in the media store. */
    public static File photo(String album, String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        // The clip keeps the next fill to the left quarter, a white stripe 40 px wide on a 160-px
        // photo.
        canvas.clipRect(0, 0, width / 4, height);
        canvas.drawColor(0xFFFFFFFF);
        File file = new File(inputDir(album), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        // Keys are the media-store column names, so a query's projection picks them out directly.
        row.put("_data", file.getAbsolutePath());
        row.put("bucket_display_name", album);
        row.put("_display_name", name);
        media.computeIfAbsent("images", k -> new ArrayList<>()).add(row);
        return file;
    }

    /** Makes a tone of the given length with ffmpeg and lists it in the media store as audio. */
    public static File tone(String title, double seconds) throws Exception {
        File file = new File(inputDir("Music"), title + ".mp3");
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "libmp3lame", file.getPath());
        // Seconds become rounded milliseconds, for example 2.5 becomes 2500.
        long ms = Math.round(seconds * 1000);
        durations.put(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("title", title);
        row.put("_data", file.getAbsolutePath());
        row.put("duration", ms);
        media.computeIfAbsent("audio", k -> new ArrayList<>()).add(row);
        return file;
    }

    /** Makes a video with ffmpeg and lists it in the media store; returns its content uri. */
    public static Uri video(String name, int width, int height, double seconds) throws Exception {
        File file = new File(inputDir("Movies"), name);
        // A test pattern at 25 frames a second with a sine track; -shortest stops output at the
        // shorter stream.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", file.getPath());
        durations.put(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo((int) Math.round(seconds * 1000), 0));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_data", file.getAbsolutePath());
        List<Map<String, Object>> rows = media.computeIfAbsent("video", k -> new ArrayList<>());
        rows.add(row);
        // The id is the new row's index, so the first video is .../video/media/0.
        return Uri.parse("content://media/external/video/media/" + (rows.size() - 1));
    }

    public static String run(String... command) throws Exception {
        // Merging stderr into the output lets a failure message show the tool's own errors.
        // Reading everything before waitFor keeps a full pipe from stalling the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            fail(String.join(" ", command) + " failed:\n" + output);
        }
        return output.trim();
    }

    public static void ffmpeg(String... args) throws Exception {
        // Prepends "ffmpeg -y -loglevel error", so outputs are overwritten and only errors are
        // printed.
        String[] command = new String[args.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-loglevel";
        command[3] = "error";
        System.arraycopy(args, 0, command, 4, args.length);
        run(command);
    }

    /** Duration in seconds of a file's first stream of the given type ("v" or "a"), as ffprobe reads it. */
    public static double duration(String path, String stream) throws Exception {
        // csv=p=0 prints a bare number. A file without such a stream prints nothing, and parsing
        // then throws.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", stream + ":0",
                "-show_entries", "stream=duration", "-of", "csv=p=0", path));
    }

    /** One ffprobe entry of a file's first video stream, such as "width". */
    public static String videoEntry(String path, String entry) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=" + entry, "-of", "csv=p=0", path);
    }

    /** Runs the main looper (and what background work posts to it) until the condition holds. */
    public static void idleUntil(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        // The timeout is wall-clock time: each pass drains the looper, checks, then sleeps 20 ms
        // so background threads can post more work.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the app asked for last, as Android would; asserts its class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> expected) {
        // Taking the intent removes it from the queue, so a second call sees the next one.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent() != null
                && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the next service the app started, as Android would (onCreate, then onStartCommand). */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T runNextService(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertTrue("no service started", intent != null);
        assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        // Start flags 0 and start id 1.
        return Robolectric.buildService(expected, intent).create().startCommand(0, 1).get();
    }

    /** Gives a view a size, so that lists create their rows. */
    public static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the layout asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
