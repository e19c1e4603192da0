/*
 * Encodes the prepared slideshow frames into a video once the frame-drawing service reports them
 * ready. onStartCommand shows a progress notification and starts WaitFramesThread, which polls the
 * shared application state and then posts createVideo to the main thread. createVideo builds the
 * FFmpeg argument list, and its response handler turns progress lines into percentages for the
 * notification and the listener. State shared with ImageCreatorService is read through
 * MyApplication: framesReady, isVideoCancelled and the static progress. Success, failure and
 * cancellation all end through finishService.
 */
package com.velritro.photoeditor.ly.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import storage.ThemeStorage;

/**
 * Makes the mp4 of the photo video. It waits until ImageCreatorService has drawn every frame
 * (reporting the preparing progress), then FFmpeg encodes the frames, with the chosen music if
 * there is one, into a new file in the creations folder. The frame rate follows the chosen speed:
 * 15 frames a second at 1x, so each image takes two seconds. The creating progress is read from
 * FFmpeg's "time=" lines. app.progressListener hears onPreparingProgress, onCreatingProgress and,
 * at the end, onVideoCreated with the video's path. Notification 1001 shows while
 * the service works.
 */
public class CreateVideoService extends Service {
    public static final int NOTIFICATION_ID = 1001;
    public static final String CHANNEL_ID = "create_video";
    /**
     * Matches FFmpeg's time=HH:MM:SS.ss field; for time=00:01:02.50 the groups are 00, 01 and
     * 02.50.
     */
    public static final Pattern TIME_PATTERN = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public MyApplication application;
    /**
     * Bound to the main looper so the polling thread can hand createVideo and finishService back
     * to the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public NotificationManager notificationManager;
    /**
     * Kept after showNotification so onProgress updates the same builder; showNotification must
     * therefore run before createVideo.
     */
    public NotificationCompat.Builder notification;
    public boolean started = false;
    public String outputPath;
    /**
     * Video length in seconds, set in createVideo before FFmpeg runs and used as the divisor of
     * the creating percent.
     */
    public float totalSeconds;
    /**
     * Starts at -1 so the first parsed percent, even 0, is reported.
     */
    public int lastProgress = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = MyApplication.instance;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a video is being made changes nothing.
        if (!started) {
            started = true;
            showNotification();
            new WaitFramesThread().start();
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated to
        // resume the encoding.
        return START_NOT_STICKY;
    }

    /**
     * Notification 1001, in its own channel on API 26 and later.
     */
    public void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Creating video")
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFICATION_ID, notification.build());
    }

    /**
     * Polls app.framesReady, passing on the preparing progress, and starts the encoding on the
     * main thread once the frames are all there. A cancelled video ends the service instead.
     */
    public class WaitFramesThread extends Thread {
        @Override
        public void run() {
            // Polls every 200 ms; in ImageCreatorService, framesReady becomes true only when the
            // newest run has written its final frame.
            while (!application.framesReady) {
                if (MyApplication.isVideoCancelled) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishService();
                        }
                    });
                    return;
                }
                if (application.progressListener != null) {
                    // progress is the static percent ImageCreatorService updates after each saved
                    // frame.
                    application.progressListener.onPreparingProgress(ImageCreatorService.progress);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (application.progressListener != null) {
                // Sends 100 explicitly, since the last polled value may have been read before the
                // final frame was saved.
                application.progressListener.onPreparingProgress(100);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    createVideo();
                }
            });
        }
    }

    /**
     * Runs FFmpeg over the frames: libx264, yuv420p, the music (not looped) cut at the video's end.
     */
    public void createVideo() {
        String theme = application.getThemeName();
        // Same count ImageCreatorService writes: with 4 images, (4 - 1) * 30 + 1 = 91 frames.
        int frames = (application.imageList.size() - 1) * 30 + 1;
        // 15 frames a second per unit of speed; at speed 2 the rate is 30, so each image's 30
        // frames last one second.
        float frameRate = 15.0f * VideoEditActivity.videoData.speed;
        // 91 frames at 15 fps give about 6.067 seconds, used both to cut the music and to scale
        // the progress.
        totalSeconds = frames / frameRate;
        outputPath = ThemeStorage.outputPath(this);
        File firstFrame = ImageCreatorService.frameFile(theme, 0);
        ArrayList<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-framerate");
        // Locale.US keeps a decimal point; a decimal-comma locale would pass 22,500 instead of
        // 22.500 at speed 1.5.
        args.add(String.format(Locale.US, "%.3f", frameRate));
        args.add("-i");
        // Pattern for the numbered files from img00000.jpg on, the same names frameFile produces
        // in the theme's frame folder.
        args.add(new File(firstFrame.getParentFile(), "img%05d.jpg").getAbsolutePath());
        if (application.musicSelected && application.selectedAudio != null) {
            // Placed before the second -i, so it limits how much of the music input is read rather
            // than the output.
            args.add("-t");
            args.add(String.format(Locale.US, "%.3f", totalSeconds));
            args.add("-i");
            args.add(application.selectedAudio.path);
            // The maps take the video from the frames (input 0) and the first audio stream from
            // the music (input 1).
            args.add("-map");
            args.add("0:v:0");
            args.add("-map");
            args.add("1:a:0");
            args.add("-c:a");
            args.add("aac");
        }
        args.add("-c:v");
        args.add("libx264");
        args.add("-pix_fmt");
        args.add("yuv420p");
        args.add(outputPath);
        FFmpeg.getInstance(this).execute(args.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
            @Override
            public void onProgress(String line) {
                Matcher matcher = TIME_PATTERN.matcher(line);
                if (!matcher.find()) {
                    return;
                }
                // time=00:01:02.50 gives 0 * 3600 + 1 * 60 + 2.5 = 62.5 seconds.
                float seconds = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60 + Float.parseFloat(matcher.group(3));
                // Clamped to 0..100; at 3.03 s of a 6.067 s video this is (int) 49.94 = 49.
                int percent = Math.min(100, Math.max(0, (int) (seconds * 100 / totalSeconds)));
                // Lines that repeat the last percent do not re-post the notification or call the
                // listener.
                if (percent != lastProgress) {
                    lastProgress = percent;
                    notification.setProgress(100, percent, false);
                    notificationManager.notify(NOTIFICATION_ID, notification.build());
                    if (application.progressListener != null) {
                        application.progressListener.onCreatingProgress(percent);
                    }
                }
            }

            @Override
            public void onFailure(String output) {
                // A failed encode only logs the output and ends the service; the listener gets no
                // callback.
                Log.e("CreateVideoService", output);
                finishService();
            }

            @Override
            public void onSuccess(String output) {
                notificationManager.cancel(NOTIFICATION_ID);
                if (application.progressListener != null) {
                    application.progressListener.onCreatingProgress(100);
                    // outputPath is the file FFmpeg was given as its last argument.
                    application.progressListener.onVideoCreated(outputPath);
                }
                finishService();
            }
        });
    }

    /**
     * Removes the notification and ends the service.
     */
    public void finishService() {
        notificationManager.cancel(NOTIFICATION_ID);
        stopSelf();
    }
}
