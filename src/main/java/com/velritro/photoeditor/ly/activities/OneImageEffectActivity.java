/*
 * Lets the user decorate one photo with an animated overlay theme, stickers, a frame and music,
 * then export the result as a 10-second MP4 through FFmpeg. onCreate extracts the bundled theme
 * archives, wires the panel buttons, decodes the photo whose path arrives in the
 * "processedImagePath" extra, plays the selected theme's PNG frame sequence over it and prepares
 * audio, either directly or through AudioPrepareThread. PlaybackTimer starts and stops the overlay
 * animation, the MediaPlayer and the play/pause fade as one unit. The Done handler captures the
 * layout, writes temporary PNGs, builds a looped audio list and hands two command lines to FFmpeg.
 * onActivityResult applies what the theme, sticker and music screens return.
 */
package com.velritro.photoeditor.ly.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.TextStrickers.ClgSingleFingerView;
import com.velritro.photoeditor.ly.Utill.MyApplication;

import app.adapters.FrameAdapter;
import app.adapters.GalleryAdapter;

import app.callback.OverlayExportCallback;
import app.callback.ImageAdHideListener;
import app.callback.LoggingFfmpegCallback;
import app.callback.PreviewClickListener;
import app.callback.SelectAudioClickListener;
import app.callback.ShareAdListener;
import app.callback.ShowAudioPanelClickListener;
import app.callback.ShowFramePanelClickListener;
import app.callback.ShowImagePanelClickListener;
import app.callback.ShowStickerPanelClickListener;
import app.callback.ShowTextPanelClickListener;

import app.models.AudioInfo;
import models.ThemeItem;

import app.stickers.StickerItem;
import app.stickers.StickerTag;

import storage.ThemeStorage;

import app.utils.FrameAnimationLoader;
import app.utils.StickerStore;
import util.StoragePaths;
import app.utils.TaskResult;
import app.utils.ZipUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import nl.bravobit.ffmpeg.FFmpeg;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class OneImageEffectActivity extends AppCompatActivity
        implements FrameAdapter.FrameSelectListener {
    public FrameLayout container;
    public LinearLayout effectLayout;
    public boolean musicReady = false;

    public RecyclerView frameRecycler, stickerRecycler;
    public LinearLayout stickerButton, addTextButton, frameButton, editButton;
    /**
     * currentSticker holds the sticker view most recently added by the requestCode 5555 branch of
     * onActivityResult.
     */
    public ClgSingleFingerView currentSticker;
    public ClgSingleFingerView selectedSticker;
    public ClgSingleFingerView topSticker;
    public int stickerCount;
    public String savedVideoPath;
    public LinearLayout themeButton;
    public LinearLayout stickerLayout;
    public LinearLayout frameLayout;
    public File audioListFile;
    public File audioFile;
    /**
     * Set to 10 in playTheme, which matches the "-t 10" clip length in the export command.
     */
    public int effectDuration;
    /**
     * Absolute path of the exported MP4, built in the Done handler as
     * .lastvideos/PhotoEffectAnimation<timestamp>.mp4 under StoragePaths.baseDir.
     */
    public String outputVideoPath ;
    public Dialog processDialog;
    public LinearLayout musicButton;

    public LinearLayout moreEffectLayout;
    public GalleryAdapter galleryAdapter;
    /**
     * Argument array for the overlay export: looped photo as input 0, numbered theme frames as
     * input 1, concatenated audio as input 2.
     */
    public String[] ffmpegArgs;
    public RelativeLayout previewLayout;
    public RelativeLayout bitmapLayout;
    public LinearLayout editLayout;

    public AdView bannerAdView;
    public FrameLayout adContainer;
    public InterstitialAd interstitialAd;

    public ImageView backButton;
    /**
     * Single timer instance shared by the theme clicks, the audio-ready callback, onCreate and the
     * Done handler, so every start or stop acts on the same stopped flag.
     */
    public PlaybackTimer playbackTimer = new PlaybackTimer();

    /**
     * A frameResId of -1 means "no frame" and clears the frame overlay; any other value is shown
     * as a drawable resource over the photo.
     */
    @Override
    public void onFrameSelected(int frameIndex, int frameResId) {
        // Counts every frame change, including clearing the frame.
        frameChangeCount++;
        if (frameResId == -1) {
            frameImage.setImageDrawable(null);
        } else {
            frameImage.setImageResource(frameResId);
        }
    }


    /**
     * Background thread that gives the preview a default track when no music was chosen: it copies
     * a bundled raw resource to a file, reads its length and stores it as app.selectedAudio before
     * playback starts on the UI thread.
     */
    public class AudioPrepareThread extends Thread {

        @Override
        public void run() {
            try {
                // Creates the music folder if needed and removes any earlier temp.mp3 so the copy
                // below starts from an empty file.
                StoragePaths.musicDir.mkdirs();
                File file = new File(StoragePaths.musicDir, "temp.mp3");
                if (file.exists()) {
                    StoragePaths.deleteFile(file);
                }


                InputStream ins = getResources().openRawResource(R.raw._1);

                FileOutputStream fos = new FileOutputStream(file);

                // Copies the resource in 1 KB chunks; read returns -1 at the end of the stream,
                // which ends the loop.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = ins.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                ins.close();


                // A throwaway player is prepared only to learn the track length; it is released
                // once the duration has been copied into info.
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(file.getAbsolutePath());
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();

                final AudioInfo info = new AudioInfo();
                info.path = file.getAbsolutePath();
                // Duration is in milliseconds; the Done handler compares it with 10000 ms when
                // deciding how often to repeat the track.
                info.duration = mp.getDuration();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        info.duration = player.getDuration();
                        player.stop();
                    }
                });
                // Marks the stored audio as the default track rather than a user choice;
                // onActivityResult request 101 is the other place this flag is written.
                app.musicSelected = false;
                app.selectedAudio = info;
                // Releasing the probe player frees its native resources; preview playback uses the
                // separate mediaPlayer built by prepareMusic.
                mp.release();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even after an exception, so preview playback always starts; app.selectedAudio then
            // keeps its previous value.
            runOnUiThread(new AudioReadyRunnable());
        }

        /**
         * Runs on the UI thread after the copy, because prepareMusic replaces mediaPlayer and
         * resumePlayback animates a view.
         */
        public class AudioReadyRunnable implements Runnable {
            @Override
            public void run() {
                prepareMusic();
                playbackTimer.resumePlayback();
            }

        }
    }

    /**
     * Self-reposting Runnable on the activity handler; resumePlayback and stopPlaybackWithFade
     * switch the overlay animation and music together and fade the play/pause view.
     */
    public class PlaybackTimer implements Runnable {
        /***
         * Set while playback is paused; stops the timer loop
         */
        public boolean stopped = false;

        @Override
        public void run() {

            if (!stopped) {
                // With frameDelaySeconds at 2.5 the delay is round(2.5 * 30) = 75 ms, so the loop
                // ticks about 13 times a second until stopped becomes true.
                handler.postDelayed(playbackTimer, Math.round(frameDelaySeconds * 30));
            }
        }

        /**
         * Restarts the theme animation and the music and clears stopped so the timer loop keeps
         * reposting itself.
         */
        public void resumePlayback() {

            if (effectAnimationTask != null) {
                effectAnimationTask.start();
            }

            stopped = false;
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

            //setup the timer loop
            if (playbackTimer != null && OneImageEffectActivity.this.handler != null) {
                // Removing any pending callback first keeps only one timer chain alive, even when
                // resumePlayback is called several times in a row.
                OneImageEffectActivity.this.handler.removeCallbacks(playbackTimer);
            }
            OneImageEffectActivity.this.handler.postDelayed(playbackTimer, Math.round(frameDelaySeconds * 30));
            //fade to 0% in 500 msecs
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playPauseView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playPauseView.setVisibility(View.INVISIBLE);
                }
            });
            playPauseView.startAnimation(animation);

        }

        /***
         * Stops the effect animation and the music and fades the play/pause overlay in
         */
        public void stopPlaybackWithFade() {
            if (effectAnimationTask != null) {
                effectAnimationTask.stop();
            }

            // Setting stopped makes the next run() skip its repost, so the timer chain ends after
            // at most one more tick.
            stopped = true;
            pauseMusic();

            //fade in 500msecs
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);

            // Fades the play/pause view from transparent to opaque over 500 ms; the listener makes
            // it VISIBLE when the fade begins, and fillAfter keeps it opaque.
            playPauseView.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playPauseView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }
    }

    public MediaPlayer mediaPlayer;
    /**
     * Timer base in seconds; multiplied by 30 it gives the 75 ms period used by PlaybackTimer.
     */
    public float frameDelaySeconds = 2.5f;
    /**
     * Index into themes of the theme played first; loadEffectThumbnails marks the thumbnail at
     * this position as checked.
     */
    public int selectedThemeIndex = 1;



    /**
     * Rebuilds themes from the subfolders of the themes directory, one ThemeItem per entry; a
     * missing directory leaves the list empty.
     */
    public final void loadThemes() {
        themes.clear();

        File listFile = new File(ThemeStorage.getThemesDir(this));
        if (listFile.isDirectory()) {
            for (File file : listFile.listFiles()) {
                // Each item gets the folder name, an icon path inside theme2/theme.png of that
                // folder, and the folder's absolute path, which playTheme later splits at its last
                // "/".
                themes.add(new ThemeItem(file.getAbsoluteFile().getName(), file.getAbsoluteFile() + "/theme2/theme.png", String.valueOf(file.getAbsoluteFile())));
                for (int i = 0; i < themes.size(); i++) {
                    Log.e("loadThemes name = " + i, themes.get(i).name);
                    Log.e("loadThemes icon = " + i, themes.get(i).iconPath);
                    Log.e("loadThemes zip = " + i, themes.get(i).zipPath);
                }
            }
        }


    }

    public ImageView frameImage;

    /**
     * Filled by loadThemes; playTheme and the theme-name lookup in onActivityResult index into it.
     */
    public ArrayList<ThemeItem> themes;
    /**
     * Non-thumbnail files of the current theme folder; playTheme uses only their count to decide
     * how many numbered frames to animate.
     */
    public ArrayList<String> effectFiles;

    /**
     * Drives the overlay frame animation; playTheme stops the old task before creating a new one,
     * so only one task animates overlayImage.
     */
    public FrameAnimationLoader.AnimationTask effectAnimationTask;
    public ImageView videoView;
    public ImageView overlayImage;
    public String tempImagePath;
    /**
     * Decoded from the intent path only so PrepareImageTask can write it out again; null when that
     * file does not exist.
     */
    public Bitmap sourceBitmap;
    /**
     * Decoded as ARGB_8888 from the same path, shown in videoView and later scaled to the video
     * size for export.
     */
    public Bitmap originalBitmap;
    /**
     * Capture of bitmapLayout, scaled to cover the video size; written to bitmap_temp.png by the
     * Done handler.
     */
    public Bitmap processedBitmap;

    public LayoutInflater inflater;

    /**
     * Created on the UI thread in field initialisation, so the timer runs on the main looper.
     */
    public Handler handler = new Handler();
    public TextView doneText, processText;

    public int selectedTheme;

    public ProgressDialog progressDialog;
    public View playPauseView;

    /**
     * Starts as the intent path, becomes the private temp copy after PrepareImageTask, and becomes
     * single_temp.png in the Done handler; the export command reads whichever value it holds then.
     */
    public String processedImagePath;
    public MyApplication app;

    public boolean playing = false;
    public int frameChangeCount;

    /**
     * Order matters: the themes must be extracted before loadEffectThumbnails and loadThemes list
     * them, and playTheme needs both themes and overlayImage set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video_edit);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        app = MyApplication.instance;
        inflater = LayoutInflater.from(this);
        themes = new ArrayList<ThemeItem>();

        // Clears stickers kept from an earlier session, since StickerStore is static and outlives
        // this activity.
        StickerStore.reset();

        // Frees Glide's in-memory bitmap cache before the full-size photo decodes below.
        Glide.get((Context) this).clearMemory();

        // unpack the bundled theme archives that are not extracted yet
        for (int i = 0; i <= 10; i++) {
            // Indices 0 through 10 inclusive cover eleven archives, theme0.zip to theme10.zip; a
            // folder that already exists is not extracted again.
            int themeNumber = i;
            File curfile = new File(ThemeStorage.getThemesDir(this) + "/theme" + themeNumber);

            if (!curfile.exists()) {
                try {
                    // An archive missing from assets throws IOException, which is only logged, so
                    // the remaining themes still extract.
                    ZipUtils.unzip(getAssets().open("theme" + themeNumber + ".zip"), ThemeStorage.getThemesDir(this));
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        container = findViewById(R.id.dContainer);
        playPauseView = findViewById(R.id.dPlayPause);
        themeButton = findViewById(R.id.dTheme);
        musicButton = findViewById(R.id.dMusic);
        stickerButton = findViewById(R.id.dStricker);
        addTextButton = findViewById(R.id.dAddText);
        frameButton = findViewById(R.id.dFrame);
        editButton = findViewById(R.id.dEdit);
        editLayout = findViewById(R.id.dEditLayout);
        effectLayout = findViewById(R.id.dSelectEffectLayout);
        frameLayout = findViewById(R.id.dFrameLayout);
        stickerLayout = findViewById(R.id.dStickerLayout);
        stickerRecycler = findViewById(R.id.dStrickerRecycle);
        // Stickers appear in a six-column grid.
        stickerRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        frameRecycler = findViewById(R.id.dFrameRecycle);
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Passing the activity lets the adapter call onFrameSelected.
        FrameAdapter adapter = new FrameAdapter(this);
        frameRecycler.setAdapter(adapter);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
        frameImage = findViewById(R.id.dFrameImage);



        editButton.setOnClickListener(new ShowImagePanelClickListener(this));
        themeButton.setOnClickListener(new ShowAudioPanelClickListener(this));
        musicButton.setOnClickListener(new SelectAudioClickListener(this));
        stickerButton.setOnClickListener(new ShowStickerPanelClickListener(this));
        addTextButton.setOnClickListener(new ShowTextPanelClickListener(this));
        frameButton.setOnClickListener(new ShowFramePanelClickListener(this));
        previewLayout = findViewById(R.id.dEffectPreviewLayout);
        previewLayout.setOnClickListener(new PreviewClickListener(this));


        loadEffectThumbnails();
        processedImagePath = getIntent().getStringExtra("processedImagePath"); // gallery temp path
        // A missing file leaves sourceBitmap null, which makes PrepareImageTask fail and finish
        // the activity.
        File sourceImagePath = new File(processedImagePath);
        sourceBitmap = sourceImagePath.exists() ? BitmapFactory.decodeFile(sourceImagePath.getAbsolutePath()) : null;
        // Runs asynchronously; the lines below continue with the intent path while the copy is
        // being written.
        new PrepareImageTask().execute();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // ARGB_8888 keeps full colour and alpha precision for the later rescale and PNG export.
        originalBitmap = BitmapFactory.decodeFile(processedImagePath, options);
        videoView = findViewById(R.id.dVideoView);
        videoView.setImageBitmap(originalBitmap);

        overlayImage = findViewById(R.id.dOverlayImage);



        // loadThemes must fill themes before playTheme reads themes.get(selectedThemeIndex).
        loadThemes();
        playTheme(selectedThemeIndex);


        backButton = findViewById(R.id.dBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        doneText = findViewById(R.id.dDone);
        // Export flow: stop playback, capture the decorated layout, write the temporary images,
        // build the audio list, then submit the concat and overlay commands to FFmpeg.
        doneText.setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {

                // Hides every sticker's handles so they are not drawn into the captured bitmap.
                for (int i2 = 0; i2 < StickerStore.stickers.size(); i2++) {
                    StickerStore.stickers.get(i2).stickerView.hideControls();
                }



                // Stops the overlay animation and timer; the explicit stop() below ends the
                // MediaPlayer beyond the pause done by the timer.
                playbackTimer.stopPlaybackWithFade();


                if (mediaPlayer != null) {

                    mediaPlayer.stop();
                }

                pauseMusic();
                View parentView = bitmapLayout;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Resets bitmapLayout to fill its parent; the capture below still uses the size
                // measured in the last layout pass.
                parentView.setLayoutParams(layoutParams);

                // Renders the whole view tree of bitmapLayout, including frame, overlay and
                // stickers, into an ARGB_8888 bitmap of its measured size.
                Bitmap layoutBitmap = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                parentView.draw(new Canvas(layoutBitmap));


                int width = MyApplication.videoWidth;
                int height = MyApplication.videoHeight;

                // scale the rendered layout to cover the video size, centered
                float bitmapWidth = layoutBitmap.getWidth();
                float bitmapHeight = layoutBitmap.getHeight();
                // Takes the larger ratio so the bitmap covers the target and is centre-cropped.
                // Example: layout 1080x1350 into 720x1280 gives max(0.667, 0.948) = 0.948, a
                // 1024x1280 image, transX = -152, transY = 0, so 152 px are cut from each side.
                float scale = Math.max(width / bitmapWidth, height / bitmapHeight);
                float scaleX = bitmapWidth * scale;
                float scaleY = scale * bitmapHeight;
                float transX = (width - scaleX) / 2.0f;
                float transY = (height - scaleY) / 2.0f;
                RectF destinationRect = new RectF(transX, transY, scaleX + transX, scaleY + transY);
                Bitmap finalBitmap = Bitmap.createBitmap(width, height, layoutBitmap.getConfig());
                new Canvas(finalBitmap).drawBitmap(layoutBitmap, null, destinationRect, null);
                processedBitmap = finalBitmap;

                if (originalBitmap != null) {
                    // Stretches the original photo to exactly videoWidth x videoHeight without
                    // filtering, ignoring aspect ratio.
                    Bitmap scaledPhoto = Bitmap.createScaledBitmap(originalBitmap, MyApplication.videoWidth, MyApplication.videoHeight, false);
                    File tempDir = StoragePaths.baseDir;
                    File file = new File(tempDir, "single_temp.png");
                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream out = new FileOutputStream(file);

                        scaledPhoto.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        // From here the overlay command reads this PNG as its looped photo input.
                        processedImagePath = file.getAbsolutePath();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                File tempDir = StoragePaths.baseDir;
                // The captured layout is saved separately; the FFmpeg commands built below do not
                // reference this file.
                File file = new File(tempDir, "bitmap_temp.png");
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream out = new FileOutputStream(file);

                    processedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (processedBitmap != null) {

                    // effectAnimationTask is set by playTheme in onCreate, so it exists here.
                    effectAnimationTask.stop();

                    // Non-cancelable progress dialog shown while FFmpeg runs.
                    processDialog.show();

                    audioListFile = new File(StoragePaths.listDir, "audio.txt");
                    audioFile = new File(StoragePaths.baseDir, "audio.mp3");
                    // Both files are deleted first because the list below is written in append
                    // mode and the concat output goes to audio.mp3.
                    audioFile.delete();

                    audioListFile.delete();
                    Log.e("in_joinAudio", String.valueOf(10) + "_in_joinAudio");


                    // repeat the track in the concat list until it covers the 10 second clip
                    int loopLimit = 0;

                    // Each pass appends one more line before the check, and the check uses the
                    // count before it is incremented. Example: a 4000 ms track is checked at 0,
                    // 4000, 8000 and 12000 ms, so the list ends with four lines, or 16000 ms of
                    // audio.
                    while (true) {
                        String fileItem = String.format("file '%s'", app.selectedAudio.path);

                        if (!StoragePaths.listDir.exists())
                            StoragePaths.listDir.mkdirs();

                        File listFile = new File(StoragePaths.listDir, "audio.txt");
                        if (!listFile.exists()) {
                            try {
                                listFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // The append flag adds to the list rather than overwriting it.
                            FileWriter fw = new FileWriter(listFile, true);
                            BufferedWriter bw = new BufferedWriter(fw);
                            bw.append(fileItem);
                            bw.newLine();
                            bw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        long loopCount = loopLimit;
                        Log.e("audio", String.valueOf(loopLimit) + " is D  " + 10000.0F + "___" + app.selectedAudio.duration * loopCount);
                        // The limit is the 10-second clip length in milliseconds.
                        if (10000.0F <= app.selectedAudio.duration * loopCount) {

                            break;
                        }
                        loopLimit++;
                    }
                    Log.e("in_joinAudio1", String.valueOf(10) + "in_joinAudio1");


                    if (FFmpeg.getInstance(OneImageEffectActivity.this).isSupported())
                        try {
                            // The concat demuxer joins the listed files; "-safe 0" allows the
                            // absolute paths in the list, and "-c copy" copies the audio stream
                            // without re-encoding.
                            String[] commandParameters = new String[]{

                                    "-f", "concat",
                                    "-safe", "0",
                                    "-i", audioListFile.getAbsolutePath(),
                                    "-c", "copy",
                                    "-preset", "ultrafast",
                                    "-ac", "2",
                                    audioFile.getAbsolutePath()};

                            // LoggingFfmpegCallback receives the progress and result of this
                            // command.
                            FFmpeg.getInstance(OneImageEffectActivity.this).execute(commandParameters, new LoggingFfmpegCallback(OneImageEffectActivity.this));

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    else
                        Toast.makeText(OneImageEffectActivity.this, "Your Device is not Supported", Toast.LENGTH_SHORT).show();

                    new File(app.selectedAudio.path);
                    Log.e("spidercommand: ", "imgepath ==" + processedImagePath);
                    // Printf-style pattern so FFmpeg reads 1.png, 2.png, ... from the current
                    // theme folder, the same numbering playTheme animates.
                    ThemeStorage.framePattern = OneImageEffectActivity.this.getFilesDir() + "/Theme_Zip/" + MyApplication.themeFolder + "/%d.png";
                    Log.e("spidercommand: ", "zippath ==" + ThemeStorage.framePattern);
                    Log.e("spidercommand: ", "output==" + ThemeStorage.outputPath(OneImageEffectActivity.this));

                    File videoDir = new File(StoragePaths.baseDir, ".lastvideos");
                    if (!videoDir.exists()) {
                        videoDir.mkdirs();
                    }

                    // The timestamp in the file name gives each export its own file.
                    outputVideoPath = String.format("PhotoEffectAnimation%s.mp4", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()));
                    outputVideoPath = new File(videoDir, outputVideoPath).getAbsolutePath();


                    // Overlay draws the frame sequence, input 1 at 20 fps, on the looped photo,
                    // input 0; "-map 2:a" takes audio from the concat output and "-t 10" cuts the
                    // result at 10 seconds.
                    ffmpegArgs = new String[]{
                            "-loop", "1",
                            "-i", processedImagePath,
                            "-loop", "1",
                            "-framerate", "20",
                            "-i", ThemeStorage.framePattern,
                            "-i", audioFile.getAbsolutePath(),
                            "-filter_complex",
                            "overlay=shortest=1" + "[final_video]",
                            "-y",
                            "-map", "[final_video]",
                            "-map", "2:a",
                            "-t", "10",
                            "-preset", "ultrafast",
                            outputVideoPath,
                    };

                    if (FFmpeg.getInstance(OneImageEffectActivity.this).isSupported())
                        try {
                            final String output = outputVideoPath;
                            // OverlayExportCallback receives the output path, copied into a local
                            // final variable.
                            FFmpeg.getInstance(OneImageEffectActivity.this).execute(ffmpegArgs, new OverlayExportCallback(OneImageEffectActivity.this, output));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    else
                        Toast.makeText(OneImageEffectActivity.this, "Your Device is not Supported", Toast.LENGTH_SHORT).show();


                }
            }


        });

        // Export progress dialog with a transparent window background; processText lets callers
        // update its message.
        processDialog = new Dialog(OneImageEffectActivity.this, R.style.WideDialog);
        processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        processDialog.setContentView(R.layout.activity_progress);
        processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        processText = processDialog.findViewById(R.id.dProcessText);



        moreEffectLayout = findViewById(R.id.llMoreEffect);
        moreEffectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {


            }
        });

        // A user-chosen track is already stored in app.selectedAudio, so playback resumes at once;
        // otherwise AudioPrepareThread loads the default track and starts playback when done.
        if (app.musicSelected) {
            playbackTimer.resumePlayback();
        } else {
            new AudioPrepareThread().start();
        }


        bitmapLayout = findViewById(R.id.dBitmapSF);

        adContainer = findViewById(R.id.ad_view_container);
        // Posting defers setup until the container has been laid out, so its width is normally
        // known.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                setupBannerAd(OneImageEffectActivity.this);
            }
        });

        // Interstitial is requested up front; ShareAdListener handles its ad events.
        interstitialAd = new InterstitialAd(OneImageEffectActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interestial_ads));


        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new ShareAdListener(OneImageEffectActivity.this));
    }



    /**
     * Pauses only a player that is playing, so calling it twice or before music exists does
     * nothing.
     */
    public void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * First back press closes a visible sticker panel; otherwise music is stopped and the rest is
     * left to BackPressHelper.handle().
     */
    @Override
    public void onBackPressed() {

        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
            return;
        }

        try {

            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }

            pauseMusic();

        } catch (Exception e) {

            e.printStackTrace();
        }
        BackPressHelper.handle();

    }



    /**
     * Static helper that builds an adaptive banner sized to the container's width and swaps it
     * into adContainer.
     */
    public static void setupBannerAd(OneImageEffectActivity activity) {
        activity.bannerAdView = new AdView(activity);
        activity.bannerAdView.setAdUnitId(activity.getString(R.string.admob_banner_ads));
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.bannerAdView);


        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;


        // Width is in pixels; a container not yet laid out reports 0, so the full screen width is
        // used instead.
        float adWidthPixels = activity.adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The ads API wants dp: for example 1080 px at density 3.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);

        // Height is picked by the library for the current orientation from that width.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);
        activity.bannerAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        activity.bannerAdView.loadAd(adRequest);

        activity.bannerAdView.setAdListener(new ImageAdHideListener(activity));

    }


    /**
     * Writes sourceBitmap to a private temp file while a spinner is shown; on success the temp
     * path replaces processedImagePath, otherwise the activity ends.
     */
    public class PrepareImageTask extends AsyncTask<Void, Integer, TaskResult> {

        @Override
        public void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public TaskResult doInBackground(Void... params) {
            TaskResult response = new TaskResult();
            try {
                ContextWrapper cw = new ContextWrapper(OneImageEffectActivity.this);
                // getDir creates or opens the app-private "temp" directory.
                File directory = cw.getDir("temp", Context.MODE_PRIVATE);
                File mypath = new File(directory, "tempPic.jpg");
                FileOutputStream fos = new FileOutputStream(mypath);
                // PNG data is written into a file named tempPic.jpg; quality 100 is ignored for
                // PNG.
                sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                tempImagePath = mypath.getPath();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                // publishProgress only queues an update, and onProgressUpdate does nothing with
                // it.
                publishProgress(100);
            } catch (Exception e) {
                response.error = e;
                publishProgress(1);
            }
            return response;
        }


        @Override
        public void onProgressUpdate(Integer... values) {
        }


        @Override
        public void onPostExecute(TaskResult response) {
            progressDialog.dismiss();
            // Success needs both no recorded error and a written temp path.
            if ((response.error != null ? 1 : 0) == 0 && tempImagePath != null) {
                processedImagePath = tempImagePath;
                return;
            }

            // Covers a missing or undecodable source photo; the activity closes.
            Toast.makeText(OneImageEffectActivity.this, "ERROR: Cannot manipulate the selected photo!", Toast.LENGTH_SHORT).show();
            OneImageEffectActivity.this.finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent aIntemt) {
        super.onActivityResult(requestCode, resultcode, aIntemt);
        if (resultcode == RESULT_OK) {

            // requestCode 444 only closes the editing panels.
            if (requestCode == 444) {

                hideEditPanels();

            } else if (requestCode == 5555) {

                hideEditPanels();

                // inflate with a root attaches the new view to container and returns container, so
                // the new sticker is its last child.
                FrameLayout parent = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, container);

                currentSticker = (ClgSingleFingerView) parent.getChildAt(parent.getChildCount() - 1);
                // Tag and StickerItem both take the list size before the add, which is the
                // sticker's own index; selectedIndex then points at it.
                currentSticker.setTag(new StickerTag(StickerStore.stickers.size(), ""));
                StickerStore.stickers.add(new StickerItem(currentSticker, StickerStore.stickers.size()));
                StickerStore.selectedIndex = StickerStore.stickers.size() - 1;

                currentSticker.setDrawable(new BitmapDrawable(getResources(), TextStickerActivity.resultBitmap));

                currentSticker.refresh();
                // Hides the handles on every sticker, the new one included.
                for (int i11 = 0; i11 < StickerStore.stickers.size(); i11++) {
                    StickerStore.stickers.get(i11).stickerView.hideControls();
                }


                return;

            }
            else if (requestCode == 100) {


                hideEditPanels();
                loadThemes();



                // A missing "result" extra would make this call fail; matching below ignores case
                // anyway.
                String selectedName = aIntemt.getStringExtra("result").toLowerCase();


                for (int i3 = 0; i3 < themes.size(); i3++) {


                    // The loop does not stop at a match, so when several names match, the last one
                    // is played.
                    if (themes.get(i3).name.equalsIgnoreCase(selectedName)) {
                        selectedThemeIndex = i3;
                        loadEffectThumbnails();
                        playTheme(i3);

                        playbackTimer.resumePlayback();

                    }


                }


            } else if (requestCode == 101) {
                // requestCode 101 carries the music switch; prepareMusic rebuilds the player from
                // app.selectedAudio whatever the switch says.
                boolean isOn = aIntemt.getBooleanExtra("result", false);
                // Stores the switch state, then rebuilds the player from app.selectedAudio.
                app.musicSelected = isOn;
                Log.e("onActivityResult: ", app.selectedAudio.path);
                prepareMusic();
                hideEditPanels();

            }
        }
    }


    public String themeName;



    /**
     * Stops the running overlay animation, sets the theme folder for export and starts a new
     * animation over the theme's numbered frames.
     */
    public void playTheme(int index) {


        if (effectAnimationTask != null) {
            effectAnimationTask.stop();
        }

        selectedThemeIndex = index;

        effectFiles = new ArrayList<String>();

        // Keeps the leading slash: for a zipPath ending in "/theme3" the folder is "/theme3",
        // appended directly to "/Theme_Zip" here and after "/Theme_Zip/" in the export pattern.
        MyApplication.themeFolder = themes.get(index).zipPath.substring(themes.get(index).zipPath.lastIndexOf("/"));
        File file = new File(getFilesDir() + "/Theme_Zip" + MyApplication.themeFolder);
        // listFiles returns null when the folder is missing, so the theme folder must exist under
        // Theme_Zip.
        for (File listfiles : file.listFiles()) {
            if (!listfiles.getAbsolutePath().contains("thumb")) {
                effectFiles.add(listfiles.getAbsolutePath());
            }
        }

        // The sorted list only supplies a count; frame names are rebuilt by number below.
        Collections.sort(effectFiles, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });

        // frames are numbered 1.png, 2.png, ... inside the theme folder
        ArrayList<String> updatedResources = new ArrayList<String>();
        // Starts at 1 and stops before the count: with 16 non-thumbnail files the animation uses
        // 1.png to 15.png.
        for (int i3 = 1; i3 < effectFiles.size(); i3++) {
            String effectFile = file.getAbsolutePath() + "/" + i3 + ".png";
            updatedResources.add(effectFile);
        }

        effectDuration = 10;

        if (FrameAnimationLoader.instance == null) {
            FrameAnimationLoader.instance = new FrameAnimationLoader(this);
        }
        FrameAnimationLoader animationLoader = FrameAnimationLoader.instance;

        // AnimationTask is an inner class of the shared FrameAnimationLoader, created once and
        // reused for every theme.
        effectAnimationTask = animationLoader.new AnimationTask(overlayImage, updatedResources, 15);
        effectAnimationTask.start();
    }


    /**
     * Rebuilds the theme picker strip from the themes directory and wires each thumbnail to play
     * its theme.
     */
    public final void loadEffectThumbnails() {

        // Resolves overlayImage here because onCreate calls this method before it looks the view
        // up itself.
        overlayImage = findViewById(R.id.dOverlayImage);

        final LinearLayout effectThumbnailsLayout = findViewById(R.id.dEffectLayout);
        effectThumbnailsLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        ArrayList<Bitmap> themeList = new ArrayList<>();

        // Each subfolder of the themes directory becomes one thumbnail, listed the same way
        // loadThemes lists themes.
        File[] theme = new File(ThemeStorage.getThemesDir(OneImageEffectActivity.this)).listFiles();
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        themeNames = new ArrayList<String>();

        for(int i3 = 0;i3<theme.length ; i3++ ){
            // A folder without theme.png decodes to null and gets an empty thumbnail.
            themeList.add(BitmapFactory.decodeFile(theme[i3].getAbsolutePath()+"/theme.png",decodeOptions));

            themeNames.add(theme[i3].getName());

        }

        final ArrayList<ImageView> checkedView = new ArrayList<ImageView>(themeList.size());

        // Checkmarks are collected in order so a tap can clear all of them before marking the
        // chosen one.
        for (int i = 0; i < themeList.size(); i++) {
            View layout = inflater.inflate(R.layout.item_theme, effectThumbnailsLayout, false);
            ImageView thumbnailImageView = layout.findViewById(R.id.effectItem);

            final ImageView imgCheck = layout.findViewById(R.id.imgCheck);
            checkedView.add(imgCheck);
            imgCheck.setVisibility(View.GONE);

            thumbnailImageView.setImageBitmap(themeList.get(i));
            // Marks the thumbnail whose position matches the currently playing theme.
            if (i == selectedThemeIndex) {
                imgCheck.setVisibility(View.VISIBLE);
            }
            final int cPosition = i;
            thumbnailImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {

                    // Position in this strip is passed straight to playTheme as an index into
                    // themes.
                    for (ImageView img : checkedView) {
                        img.setVisibility(View.GONE);
                    }
                    MyApplication.themeFolder = themeNames.get(cPosition);
                    imgCheck.setVisibility(View.VISIBLE);
                    playTheme(cPosition);

                    playbackTimer.resumePlayback();
                }
            });

            View frameItemLayout = layout.findViewById(R.id.frameItemLayout);
            effectThumbnailsLayout.addView(frameItemLayout);
        }


    }


    /**
     * The sticker panel is made INVISIBLE, not GONE, and onBackPressed tests it only for VISIBLE.
     */
    public void hideEditPanels() {
        effectLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.INVISIBLE);
        frameLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

    }

    public ArrayList<String> themeNames;

    /**
     * Replaces any existing player with one for app.selectedAudio; nothing changes while no audio
     * has been chosen.
     */
    public void prepareMusic() {
        if (app.selectedAudio != null) {
            if (mediaPlayer != null) mediaPlayer.release();
            // The path is wrapped as a Uri for MediaPlayer.create.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(app.selectedAudio.path));
            // Looping repeats short tracks for the whole preview.
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.prepare();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
