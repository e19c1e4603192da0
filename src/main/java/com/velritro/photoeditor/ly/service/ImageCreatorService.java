/*
 * Renders the slideshow frames on the IntentService worker thread, one intent at a time, as
 * numbered JPEGs that CreateVideoService later encodes. onStartCommand, on the main thread, stamps
 * each intent with a run number before it is queued. saveFrame compares that number with latestRun
 * before every write, so a newer start makes any queued or running older run stop at its next
 * frame. loadSlide turns each image into a video-sized bitmap, and drawTransition composes one
 * frame from two slides into a reused bitmap. saveFrame then writes that frame, publishes its path
 * into application.pending and updates progress.
 */
package com.velritro.photoeditor.ly.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velritro.photoeditor.ly.Utill.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import models.ViewInfo;
import util.StoragePaths;
import util.VideoTheme;

/**
 * Draws the slideshow frames of app.imageList for the theme named by the extra "selected_theme":
 * 30 frames for each pair of consecutive images, then one frame of the last image, all at
 * MyApplication.videoWidth x videoHeight, as img00000.jpg, img00001.jpg, ... in the theme's frame
 * folder. The optional extra "start_index" is the first image pair to draw; the frames before it
 * are kept. Each finished frame's path is added to app.pending for the preview, and the preparing
 * progress goes to app.progressListener. app.framesReady is set once the last frame is written.
 * A newer start, or a cancelled video, stops a run at its next frame.
 */
public class ImageCreatorService extends IntentService {
    /**
     * Number of the newest start; a run whose number is lower stops.
     */
    public static volatile int latestRun;
    /**
     * Preparing progress of the current run, 0 to 100.
     */
    public static volatile int progress;
    public MyApplication application;

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    /**
     * The path of frame index in the theme's frame folder.
     */
    public static File frameFile(String theme, int index) {
        // Five-digit zero padding, matching the img%05d.jpg pattern CreateVideoService passes to
        // FFmpeg.
        return new File(StoragePaths.getImageDirectory(theme), String.format(Locale.US, "img%05d.jpg", index));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = MyApplication.instance;
    }

    /**
     * Runs on the main thread for every start: the run is numbered here, so older runs stop, and
     * the frames count as not ready until this run ends.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        latestRun++;
        if (intent != null) {
            // The number travels with the queued intent, so onHandleIntent knows its start even
            // when it runs after newer ones.
            intent.putExtra("run", latestRun);
        }
        application.framesReady = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int run = intent.getIntExtra("run", latestRun);
        String theme = intent.getStringExtra("selected_theme");
        if (theme == null) {
            theme = application.getThemeName();
        }
        VideoTheme videoTheme = VideoTheme.valueOf(theme);
        // A copy, so changes to application.imageList during drawing leave this run's count and
        // order unchanged.
        ArrayList<ViewInfo> images = new ArrayList<>(application.imageList);
        if (images.isEmpty()) {
            return;
        }
        // With 4 images: 3 pairs of 30 frames plus the last image, so 91 frames numbered 0 to 90.
        int total = (images.size() - 1) * 30 + 1;
        // Clamped to the last image: start_index 7 with 4 images becomes 3, so only the final
        // frame, 90, is redrawn.
        int startIndex = Math.max(0, Math.min(intent.getIntExtra("start_index", 0), images.size() - 1));
        // Frames past the new end are left from a longer slideshow; the encoder would read them.
        for (int i = total; frameFile(theme, i).exists(); i++) {
            frameFile(theme, i).delete();
        }
        int width = MyApplication.videoWidth;
        int height = MyApplication.videoHeight;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Drawing resumes at frame startIndex * 30, for example frame 60 for start_index 2.
        Bitmap current = loadSlide(images.get(startIndex).path, width, height);
        for (int i = startIndex; i < images.size() - 1; i++) {
            Bitmap next = loadSlide(images.get(i + 1).path, width, height);
            for (int j = 0; j < 30; j++) {
                // j / 30 runs from 0 to 29/30, so a transition never fully shows next; the next
                // pair's first frame does.
                drawTransition(videoTheme, canvas, paint, current, next, j / 30.0f, width);
                // Pair i, step j is frame i * 30 + j; pair 2, step 5 is frame 65.
                if (!saveFrame(run, frame, theme, i * 30 + j, total)) {
                    return;
                }
            }
            // next becomes current for the following pair, so each image is decoded once.
            current.recycle();
            current = next;
        }
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(current, 0, 0, null);
        if (!saveFrame(run, frame, theme, total - 1, total)) {
            return;
        }
        // An older run that reaches this point after a newer start leaves the frames marked not
        // ready.
        if (run == latestRun) {
            application.framesReady = true;
        }
    }

    /**
     * Draws one frame of the move from current to next. For the first half of the 30 frames the
     * current image stands still; over the second half Shine fades the next image in and Slide
     * pushes it in from the right.
     */
    public static void drawTransition(VideoTheme theme, Canvas canvas, Paint paint, Bitmap current, Bitmap next, float time, int width) {
        // Zero up to time 0.5, then linear: j = 24 gives time 0.8 and amount 0.6.
        float amount = Math.max(0.0f, (time - 0.5f) * 2.0f);
        canvas.drawColor(Color.BLACK);
        if (theme == VideoTheme.Slide) {
            // At amount 0.6 on a 720-wide video, the current slide sits at x = -432 and the next
            // at x = 288.
            float offset = amount * width;
            canvas.drawBitmap(current, -offset, 0, paint);
            canvas.drawBitmap(next, width - offset, 0, paint);
        } else {
            canvas.drawBitmap(current, 0, 0, paint);
            paint.setAlpha((int) (amount * 255));
            canvas.drawBitmap(next, 0, 0, paint);
            // paint is shared across all frames, so its alpha is restored for the next call, where
            // the Slide branch needs it opaque.
            paint.setAlpha(255);
        }
    }

    /**
     * The image at path scaled to fit inside the video size, centred on black. An image that
     * cannot be read gives a black slide.
     */
    public static Bitmap loadSlide(String path, int width, int height) {
        Bitmap slide = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(slide);
        canvas.drawColor(Color.BLACK);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves while the halved size still reaches the video on either side: a 4000x3000 image
        // for a 720x1280 video gets sample 4 and decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap image = BitmapFactory.decodeFile(path, options);
        if (image == null) {
            return slide;
        }
        // Fit scale min(720/1000, 1280/750) = 0.72 gives 720x540, placed at (0, 370).
        float scale = Math.min(width / (float) image.getWidth(), height / (float) image.getHeight());
        int w = Math.round(image.getWidth() * scale);
        int h = Math.round(image.getHeight() * scale);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        canvas.drawBitmap(image, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        image.recycle();
        return slide;
    }

    /**
     * Writes frame index as a JPEG, hands its path to the preview and reports the progress. False
     * when this run has to stop: a newer start came, the video was cancelled or the file could not
     * be written.
     */
    public boolean saveFrame(int run, Bitmap frame, String theme, int index, int total) {
        // Checked before writing, so a superseded or cancelled run writes no further file.
        if (run != latestRun || MyApplication.isVideoCancelled) {
            return false;
        }
        File file = frameFile(theme, index);
        try {
            FileOutputStream out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        synchronized (application.pending) {
            // Rechecked under the pending lock because a newer start may have come during the JPEG
            // write; the outdated path is then not published.
            if (run != latestRun) {
                return false;
            }
            application.pending.add(file.getAbsolutePath());
        }
        // Integer percent of frames done: frame 45 of 91 gives 46 * 100 / 91 = 50.
        progress = (index + 1) * 100 / total;
        if (application.progressListener != null) {
            application.progressListener.onPreparingProgress(progress);
        }
        return true;
    }
}
