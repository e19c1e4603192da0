/*
 * Edits a picked video with an animated theme overlay, a frame, text and image stickers and
 * optional music, then renders the result with FFmpeg. onCreate either starts an FFmpeg pass that
 * fits the video to the screen size over a blurred copy of itself, or, when
 * StartActivity.fromVideoPick is set, uses the source as the temp video and builds the preview at
 * once through initViews, extractThemeZips, loadThemes, loadThemeList and applyTheme.
 * PlaybackController starts and pauses the VideoView, the optional music MediaPlayer and the frame
 * animation together. Rendering without music overlays the theme PNG sequence on the temp video
 * and then chains a second pass that overlays a capture of the preview layout; with music,
 * MixAudioTask puts the audio under the temp video instead. State is shared through fields and
 * statics such as selectedTheme, MyApplication.themeFolder, StickerStore and sharedPlayer.
 */
package com.velritro.photoeditor.ly.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.TextStrickers.ClgSingleFingerView;
import com.velritro.photoeditor.ly.Utill.MyApplication;

import app.adapters.FrameAdapter;
import app.adapters.GalleryAdapter;
import callbacks.AudioPreparedListener;
import callback.BannerAdListener;
import app.callback.FfmpegCommandCallback;
import app.callback.FfmpegExportTask;
import callbacks.RenderCallback;
import app.callback.StickerSelectListener;
import app.callback.VideoEffectNavCallback;
import app.callback.VideoPreparedListener;

import storage.ThemeStorage;

import androidx.recyclerview.widget.DefaultItemAnimator;

import models.AudioFormat;
import models.ThemeItem;

import androidx.appcompat.app.AppCompatActivity;

import app.stickers.StickerItem;
import app.stickers.StickerTag;

import app.utils.FrameAnimationLoader;
import app.utils.StickerStore;
import util.StoragePaths;
import app.utils.ZipUtils;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class VideoEffectActivity extends AppCompatActivity implements FrameAdapter.FrameSelectListener {
    /**
     * Source duration in whole seconds, with MediaPlayer milliseconds truncated (12900 ms gives
     * 12). It serves as the -to bound of the fit pass, the divisor for render progress and the
     * lower bound in the second pass's enable expression.
     */
    public int videoDurationSec;
    public int changeCount;
    /**
     * Index into themes, also compared with each row index in loadThemeList to choose the row
     * whose check mark starts visible; onCreate sets it to 1, so the second listed theme is the
     * default.
     */
    public int selectedTheme = 1;
    /**
     * Music position in whole seconds, stored when the video completes; MixAudioTask passes it as
     * -ss on the audio input so the mix starts at that point of the track.
     */
    public int audioSeconds;
    public MyApplication app;
    /**
     * Set by the VideoView's prepared listener in initViews; MixAudioTask reads its duration for
     * the cut length, so rendering with music needs the preview to have prepared first.
     */
    public static MediaPlayer sharedPlayer;
    public ImageView overlayImage;
    /**
     * Main-thread handler on which PlaybackController reposts itself.
     */
    public Handler handler = new Handler();

    /**
     * Shown while renderVideo runs; its progressText receives the FFmpeg progress and the merging
     * message.
     */
    public Dialog progressDialog;
    /**
     * Shown only during the fit-to-screen pass started in onCreate.
     */
    public Dialog processDialog;

    public LinearLayout themeTab;
    public LinearLayout stickerTab;
    public LinearLayout addTextTab;
    public LinearLayout frameTab;
    public TextView nextButton;

    public LinearLayout effectSelectLayout;
    public LinearLayout stickerPanel;
    public LinearLayout frameLayout;

    public GalleryAdapter stickerAdapter;
    public LayoutInflater inflater;
    public RecyclerView stickerRecycler;
    public RecyclerView frameRecycler;
    public ImageView frameImage;
    public FrameLayout container;
    public ImageView backButton;
    public TextView progressText;
    public TextView processText;

    public View playPauseButton;
    /**
     * Filled by loadThemes; applyTheme reads zipPath from it by index.
     */
    public ArrayList<ThemeItem> themes;
    public VideoView videoView;
    public MediaPlayer audioPlayer;
    public String sourceVideoPath;
    /**
     * Input of every render: either the fit pass output inside .Tempvideos or, when fromVideoPick
     * is set, the source path itself.
     */
    public String tempVideoPath;
    /**
     * Also the file name of the rendered video in .lastvideos, so each session renders to its own
     * file.
     */
    public String tempVideoName;
    /**
     * Only its size is read after sorting; it decides how many numbered frames applyTheme builds.
     */
    public ArrayList<String> frameFiles;
    public FrameAnimationLoader.AnimationTask frameAnimator;
    /**
     * Folder names in the same order as the rows built by loadThemeList; a row click stores one of
     * them in MyApplication.themeFolder.
     */
    public ArrayList<String> themeNames;
    /**
     * Layout that captureThemeBitmap draws into bitmap_temp.png for the second render pass.
     */
    public RelativeLayout bitmapContainer;
    public Bitmap themeBitmap;
    /**
     * Output of the first render step: .lastvideos/<tempVideoName> without music,
     * .lastvideos/Mp3Tempvideo.mp4 with music.
     */
    public String previousVideoPath;
    public PlaybackController playback = new PlaybackController();
    /**
     * Scales the 30 ms base tick of PlaybackController: 30 × 2.5 = 75 ms between runs.
     */
    public float delayFactor = 2.5F;
    public String pendingPath;
    public FrameLayout adContainer;
    public AdView adView;
    public InterstitialAd interstitialAd;
    public ClgSingleFingerView pendingStickerView;
    /**
     * Set true by onSuccess and false by onFailure of the first render pass; onFinish chains the
     * second pass only while it is true.
     */
    public boolean merged = false;
    /**
     * The sticker most recently added from a TextStickerActivity result.
     */
    public ClgSingleFingerView activeStickerView;
    /**
     * Path of overlay.png in StoragePaths.baseDir, used as the second input of the fit pass.
     */
    public String overlayPath;
    public String outputPath;

    @Override
    public void onFrameSelected(int index, int frameResId) {
        changeCount++;
        // A frameResId of -1 means no frame, so the drawable is cleared instead of being looked up
        // as a resource.
        if (frameResId == -1) {
            frameImage.setImageDrawable(null);
        } else {
            frameImage.setImageResource(frameResId);
        }
    }

    /**
     * Switches the animated overlay to the theme at index: stops the running task, finds that
     * theme's folder under Theme_Zip, and starts a new AnimationTask over its numbered PNGs.
     * Precondition: themes has an entry at index and the folder exists.
     */
    public void applyTheme(int index) {
        // The old task can no longer be reached once frameAnimator is reassigned, so it is stopped
        // here first.
        if (frameAnimator != null) frameAnimator.stop();

        selectedTheme = index;
        frameFiles = new ArrayList();

        // The substring keeps the leading slash: a zipPath ending in "/theme3" gives "/theme3", so
        // the folder path below holds a double slash, which File accepts. renderVideo builds its
        // frame pattern from the same value.
        MyApplication.themeFolder = themes.get(index).zipPath.substring(themes.get(index).zipPath.lastIndexOf("/"));

        File folder = new File(getFilesDir() + "/Theme_Zip/" + MyApplication.themeFolder);

        // Thumbnails are skipped by a "thumb" substring match on the full path, so only frame
        // images are counted.
        for (File f : folder.listFiles()) {
            if (!f.getAbsolutePath().contains("thumb")) frameFiles.add(f.getAbsolutePath());
        }

        Collections.sort(frameFiles, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return first.compareToIgnoreCase(second);
            }
        });

        ArrayList<String> sortedFiles = new ArrayList();
        // Frame names are rebuilt from the count n of non-thumb files as 1.png up to (n−1).png;
        // for example 11 files give 1.png to 10.png. The animation therefore depends on the folder
        // holding consecutive numeric names starting at 1.
        for (int i = 1; i < frameFiles.size(); i++) {
            sortedFiles.add(folder.getAbsolutePath() + "/" + i + ".png");
        }

        // One FrameAnimationLoader is shared through a static field and created on first use; each theme
        // change only makes a new AnimationTask from it.
        if (FrameAnimationLoader.instance == null) {
            FrameAnimationLoader.instance = new FrameAnimationLoader(this);
        }

        // Inner-class creation binds the task to the shared loader; it draws the listed files into
        // overlayImage.
        frameAnimator = FrameAnimationLoader.instance.new AnimationTask(overlayImage, sortedFiles, 15);
        frameAnimator.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result leaves the editor unchanged for every request code.
        if (resultCode != RESULT_OK) return;

        Log.e("aszjdhkjha", " --- " + requestCode);
        String afterEffect;

        // 101 comes from the music button and 5555 from the add-text button, both started in
        // initViews; 100 reloads the themes and selects one by name, and 444 does nothing.
        switch (requestCode) {
            case 100:
                hidePanels();
                // Rescanning before the name match lets a theme folder added since the last scan
                // be found.
                this.loadThemes();
                afterEffect = data.getStringExtra("result").toLowerCase();

                // Each matching name reselects and restarts playback, so with duplicate names the
                // last match wins.
                for (int i = 0; i < themes.size(); i++) {
                    if (themes.get(i).name.equalsIgnoreCase(afterEffect)) {
                        selectedTheme = i;
                        // Rebuilt after selectedTheme is set so the check mark lands on the
                        // matched row.
                        loadThemeList();
                        applyTheme(i);
                        playback.play();
                    }
                }
                break;
            case 101:
                hidePanels();

                Log.e("adhsajdsad", " --- " + app.selectedAudio);

                if (app.selectedAudio != null) {

                    app.musicSelected = true;

                    Log.e("sadsakjdhsajd", " -=---> " + app.selectedAudio);

                    if (sharedPlayer != null) {
                        // setOnPreparedListener replaces the listener set in initViews, so the
                        // next prepare of the video runs VideoPreparedListener.
                        videoView.setOnPreparedListener(new VideoPreparedListener(VideoEffectActivity.this));
                    }

                    if (app.selectedAudio != null) {
                        // Any earlier music player is released before it is replaced, so only one
                        // exists at a time.
                        if (audioPlayer != null) audioPlayer.release();
                        audioPlayer = new MediaPlayer();
                        try {
                            audioPlayer.setDataSource(app.selectedAudio.path);
                            audioPlayer.prepare();
                            audioPlayer.setOnPreparedListener(new AudioPreparedListener(VideoEffectActivity.this));
                        } catch (IOException e) {
                            // On a source that cannot be read, the player and the selection are
                            // cleared, so renderVideo later takes the no-music path.
                            Log.e("sdsadasd", " --- > " + e.getLocalizedMessage());
                            e.printStackTrace();
                            audioPlayer.release();
                            audioPlayer = null;
                            app.selectedAudio = null;
                        }

                        // Starts the video, the new music (when it prepared) and the frame
                        // animation together.
                        playback.play();
                    }
                }
                break;

            case 444:

                break;
            case 5555:
                hidePanels();
                // Inflating with a root attaches the layout and returns that root (container), so
                // the new sticker view is its last child.
                FrameLayout root = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, container);
                activeStickerView = (ClgSingleFingerView) root.getChildAt(root.getChildCount() - 1);
                // The tag and the StickerItem both get the size before insertion, which is the new
                // sticker's index in StickerStore.stickers.
                activeStickerView.setTag(new StickerTag(StickerStore.stickers.size(), ""));
                StickerStore.stickers.add(new StickerItem(activeStickerView, StickerStore.stickers.size()));
                StickerStore.selectedIndex = StickerStore.stickers.size() - 1;
                // The image comes from TextStickerActivity's static resultBitmap, so that activity
                // must set it before returning RESULT_OK.
                activeStickerView.setDrawable(new BitmapDrawable(getResources(), TextStickerActivity.resultBitmap));
                activeStickerView.refresh();
                // Hides the controls of every sticker, the new one included.
                for (int j = 0; j < StickerStore.stickers.size(); j++)
                    StickerStore.stickers.get(j).stickerView.hideControls();

                break;

            default:
                return;
        }

    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open sticker panel; only when it is already gone does
        // BackPressHelper take over.
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
            return;
        }
        BackPressHelper.handle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApplication.instance;

        setContentView(R.layout.activity_video_edit);

        selectedTheme = 1;
        // StickerStore is static, so the reset clears stickers left from an earlier editor
        // session.
        StickerStore.reset();
        // Runs before initViews; it only needs dEffectLayout from the content view.
        loadThemeList();
        inflater = LayoutInflater.from(this);

        File file = new File(StoragePaths.baseDir, "overlay.png");
        overlayPath = file.getAbsolutePath();

        // overlay.png is copied from assets only when missing, so an existing copy is kept as it
        // is; it is decoded and re-encoded as PNG, where the quality value has no effect.
        if (!file.exists()) {
            try {
                InputStream asset = getAssets().open("overlay.png");
                Bitmap images= BitmapFactory.decodeStream(asset);;
                asset.close();

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    images.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        themes = new ArrayList();
        sourceVideoPath = getIntent().getStringExtra("path");
        File tempDir = new File(StoragePaths.baseDir, ".Tempvideos");

        // .Tempvideos is emptied on each launch; only its direct children are deleted.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        } else if (tempDir.isDirectory()) {
            for (String child : tempDir.list()) {
                (new File(tempDir, child)).delete();
            }
        }

        // The timestamp gives each session a fresh temp file name.
        tempVideoName = "Temp_Video_" + System.currentTimeMillis() + ".mp4";
        tempVideoPath = new File(tempDir, tempVideoName).getAbsolutePath();

        // Without a "path" extra, none of the setup below runs, dialogs and views included.
        if (sourceVideoPath != null) {
            processDialog = new Dialog(this, R.style.WideDialog);
            processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            processDialog.setCancelable(false);
            processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            processDialog.setContentView(R.layout.activity_progress);
            processText = (TextView) processDialog.findViewById(R.id.dProcessText);
            processText.setText("0%");
            // Opened only to read the duration and released at once.
            MediaPlayer mp = MediaPlayer.create(this,Uri.parse(sourceVideoPath));
            videoDurationSec = (int) TimeUnit.MILLISECONDS.toSeconds(mp.getDuration());
            mp.release();

            if (!StartActivity.fromVideoPick) {
                // The input is scaled so its shorter side equals screenHeight, then split: one
                // copy is cropped to screenWidth×screenHeight and box-blurred as the background,
                // the other is scaled to fit (width screenWidth when landscape or square, height
                // screenHeight when portrait) and centred over it. overlay.png, input 1, is then
                // drawn at 0:0. "0:a?" maps audio only when the source has it, and -to cuts at
                // videoDurationSec.
                String[] cmd = {"-hwaccel", "auto", "-i", sourceVideoPath, "-vsync", "2", "-i", overlayPath, "-ss", "0", "-to", String.valueOf(videoDurationSec), "-vcodec", "libx264", "-crf", "18", "-b:v", "3500k", "-preset", "ultrafast", "-c:a", "aac", "-b:a", "128k", "-filter_complex", "[0:v]scale='if(gt(iw,ih),-1," + MyApplication.screenHeight + ")':'if(gt(iw,ih)," + MyApplication.screenHeight + ",-1)',split[vo][vs]; [vs]crop=" + MyApplication.screenWidth + ":" + MyApplication.screenHeight + ",boxblur=30[bg];[vo]scale=w='if(gte(iw,ih)," + MyApplication.screenWidth + ",-1)':h='if(gte(iw,ih),-1," + MyApplication.screenHeight + ")'[vd];[bg][vd]overlay=(main_w/2)-(overlay_w/2):(main_h/2)-(overlay_h/2)[v]; [v][1:v] overlay=0:0[v]", "-map", "[v]", "-map", "0:a?", "-preset", "ultrafast", "-threads", "4", "-copyts", tempVideoPath};

                System.out.println("GGGGOOOOOOOOOOOO ===>>>>" + tempVideoPath);

                if (FFmpeg.getInstance(this).isSupported()) {
                    try {
                        processDialog.show();
                        // RenderCallback receives the events of this pass.
                        FFmpeg.getInstance(this).execute(cmd, new RenderCallback(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Your Device is not Supported", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The source becomes the render input directly; tempVideoName is still used as the
                // render output name.
                tempVideoPath = sourceVideoPath;
                processDialog.dismiss();
                // Order matters: the progress dialog exists before any render can start, initViews
                // needs tempVideoPath, the zips are extracted before loadThemes scans the folder,
                // and applyTheme needs themes filled.
                createProgressDialog();
                initViews();
                extractThemeZips();
                loadThemes();
                loadThemeList();
                applyTheme(selectedTheme);
            }

        }
        adContainer = findViewById(R.id.ad_view_container);
        // Set up the banner once the container has been laid out
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                setupBannerAd(VideoEffectActivity.this);
            }
        });


        // The interstitial starts loading here and VideoEffectNavCallback receives its ad events.
        interstitialAd = new InterstitialAd(VideoEffectActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interestial_ads));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new VideoEffectNavCallback(this));
    }

    /**
     * Starts the export. With music, MixAudioTask builds the mixed file; without it, the preview
     * layout is captured and runFFmpegCommand overlays the theme frames before chaining the bitmap
     * pass. createProgressDialog must have run first.
     */
    public void renderVideo() {
        progressDialog.show();

        if (app.selectedAudio != null) {
            new MixAudioTask().execute(new Void[0]);
        } else {
            // The capture is written before the first pass starts, because that pass's onFinish
            // reads bitmap_temp.png by path.
            themeBitmap = captureThemeBitmap(bitmapContainer);

            saveOverlayBitmap(themeBitmap);


            // Uses FFmpeg's %d image-sequence syntax over the theme's numbered PNGs and is stored
            // in ThemeStorage's static field.
            ThemeStorage.framePattern = getFilesDir() + "/Theme_Zip/" + MyApplication.themeFolder + "/%d.png";

            File finalDir = new File(StoragePaths.baseDir, ".lastvideos");

            if (!finalDir.exists()) {
                finalDir.mkdirs();
            }

            File outputFile = new File(finalDir, this.tempVideoName);

            previousVideoPath = outputFile.getAbsolutePath();

            // Theme frames are read at 20 fps and looped; shortest=1 ends the output with the
            // video, and -y overwrites an existing file.
            runFFmpegCommand(new String[]{
                    "-i", this.tempVideoPath,
                    "-framerate", "20",
                    "-loop", "1",
                    "-i", ThemeStorage.framePattern,
                    "-filter_complex", "overlay=shortest=1",
                    "-y",
                    "-preset", "ultrafast",
                    previousVideoPath
            }, previousVideoPath);
        }
    }

    /**
     * Rebuilds themes from the entries of the themes directory: each entry's name becomes the
     * theme name, its path the zipPath, and theme2/theme.png under it the icon path. A missing
     * directory leaves the list empty.
     */
    public void loadThemes() {
        themes.clear();

        File themeDir = new File(ThemeStorage.getThemesDir(this));

        if (themeDir.isDirectory()) {
            for (File file : themeDir.listFiles()) {
                themes.add(new ThemeItem(file.getAbsoluteFile().getName(), file.getAbsoluteFile() + "/theme2/theme.png", file.getAbsoluteFile() + ""));
                for (int i = 0; i < themes.size(); i++) {
                    Log.e("loadThemes name = " + i, themes.get(i).name);
                    Log.e("loadThemes icon = " + i, themes.get(i).iconPath);
                    Log.e("loadThemes zip = " + i, themes.get(i).zipPath);
                }
            }
        }
    }

    /**
     * Creates an anchored adaptive banner as wide as adContainer, in dp, and loads it into that
     * container.
     */
    public static void setupBannerAd(VideoEffectActivity activity) {
        activity.adView = new AdView(activity);
        activity.adView.setAdUnitId(activity.getString(R.string.admob_banner_ads));

        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.adView);

        // Compute ad size
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = activity.adContainer.getWidth();
        // A width of zero means the container has not been laid out yet, so the screen width is
        // used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels are turned into dp by dividing by density: 1080 px at density 2.75 gives 392.7,
        // truncated to 392.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);
        activity.adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adView.loadAd(adRequest);
        activity.adView.setAdListener(new BannerAdListener(activity));
    }

    /**
     * Draws screenView into a bitmap and centre-crops it to screenWidth×screenHeight. The view
     * must already be measured with a nonzero size, because createBitmap rejects zero dimensions.
     */
    public Bitmap captureThemeBitmap(View screenView) {
        // New layout params take effect on the next layout; the size used below comes from the
        // last measure.
        screenView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Bitmap sourceBitmap = Bitmap.createBitmap(screenView.getMeasuredWidth(), screenView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(sourceBitmap));

        int targetWidth = MyApplication.screenWidth;
        int targetHeight = MyApplication.screenHeight;

        float widthRatio = (float) targetWidth / sourceBitmap.getWidth();
        float heightRatio = (float) targetHeight / sourceBitmap.getHeight();
        // The larger ratio fills the whole target and lets the other side overflow. For a
        // 1080×1500 view and a 720×1280 target the ratios are 0.667 and 0.853, so the scaled size
        // is 921.6×1280 with offsetX −100.8, which trims 100.8 px from each side.
        float scale = Math.max(widthRatio, heightRatio);

        float scaledWidth = sourceBitmap.getWidth() * scale;
        float scaledHeight = sourceBitmap.getHeight() * scale;

        float offsetX = (targetWidth - scaledWidth) / 2;
        float offsetY = (targetHeight - scaledHeight) / 2;

        RectF destRect = new RectF(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);

        // Create final bitmap at the target size
        Bitmap resizedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(resizedBitmap);
        canvas.drawBitmap(sourceBitmap, null, destRect, null);

        return resizedBitmap;
    }

    /**
     * Writes the bitmap as PNG to the fixed path bitmap_temp.png, deleting the previous file
     * first; I/O errors are only logged.
     */
    public void saveOverlayBitmap(Bitmap bitmap) {
        File file = new File(StoragePaths.baseDir, "bitmap_temp.png");

        try {
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the first render pass and, from its onFinish, the bitmap overlay pass; output is the
     * file of the first pass and becomes the input of the second. Progress is parsed from FFmpeg's
     * log lines into progressText.
     */
    public void runFFmpegCommand(String[] cmd, final String output) {
        if (FFmpeg.getInstance(this).isSupported()) {
            try {
                FFmpeg.getInstance(this).execute(cmd, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onStart() {
                        Log.e("Started command ", " ffmpeg ");
                    }

                    @Override
                    public void onProgress(String message) {
                        try {
                            Log.e(" FFMPEG_onProgress :", message);
                            try {
                                Scanner matcher = new Scanner(message);
                                // The lookbehind takes the value after "time=", for example
                                // "00:01:05.50" from a line holding "time=00:01:05.50".
                                final String timeStamp = matcher.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                                if (timeStamp == null) return;
                                String[] parts = timeStamp.split(":");
                                try {
                                    // Returning here on a zero duration keeps the division below
                                    // from producing an infinite percentage.
                                    if (videoDurationSec == 0) return;
                                    // Hours, minutes and seconds are summed: "00:01:05.50" gives 0
                                    // + 60 + 5.5 = 65.5 s; with a 130 s video that is 50.38%, and
                                    // values over 100 are clamped.
                                    float totalSeconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Float.parseFloat(parts[2]);
                                    float progress = (totalSeconds / (float) videoDurationSec) * 100F;
                                    progress = (progress > 100F) ? 100F : progress;
                                    try {
                                        String progressValue = String.valueOf(progress);
                                        // The text keeps only the part before the decimal point,
                                        // so 50.38 shows as "50".
                                        progressText.setText("Rendering Video (" + progressValue.substring(0, progressValue.indexOf(".")) + "%)...");
                                        Log.d("FFMPEG_PROGRESS: ", "=======PROGRESS======== " + progress);
                                    } catch (Exception e){
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String progress) {
                        Log.e("FAILED with output : ", progress);
                        merged = false;
                        // A failed first pass only closes the dialog; no second pass runs.
                        progressDialog.dismiss();
                    }

                    // The follow-up pass below runs only after this override has set merged;
                    // onFailure() clears it.
                    @Override
                    public void onSuccess(String message) {
                        Log.e("SUCCESS with  ", message);
                        merged = true;
                    }

                    @Override
                    public void onFinish() {
                        if (!merged) return;

                        progressText.setText("Merging....");

                        // Final destination of the render, supplied by ThemeStorage.
                        String savePath = ThemeStorage.outputPath(VideoEffectActivity.this);

                        // movie= loads bitmap_temp.png as a source, scale2ref resizes it to the
                        // video's width and height, setsar=1 makes its pixels square, and it is
                        // overlaid 1 px in from the left and bottom edges, gated by the enable
                        // expression; the video is re-encoded with libx264 at CRF 24.
                        String[] cmd = {
                                "-i",
                                output,
                                "-filter_complex",
                                "movie=" + new File(StoragePaths.baseDir, "bitmap_temp.png").getAbsolutePath() + "[watermark];[watermark][0]scale2ref=iw:ih[wm][v];[wm]setsar=1[logo];[v][logo] overlay=1:main_h-overlay_h-1:enable=not(between'(t," + videoDurationSec + ",210)') ",
                                "-c:v",
                                "libx264",
                                "-crf",
                                "24",
                                "-preset",
                                "ultrafast",
                                savePath
                        };

                        if (FFmpeg.getInstance(VideoEffectActivity.this).isSupported()) {
                            try {
                                // FfmpegCommandCallback receives the command and savePath for this
                                // last pass.
                                FFmpeg.getInstance(VideoEffectActivity.this).execute(cmd, new FfmpegCommandCallback(VideoEffectActivity.this, cmd, savePath));
                            } catch (Exception e) {
                                Log.e("tag", "execFFmpegBinary_overlay: " + e.getMessage());
                            }
                        } else {
                            Toast.makeText(VideoEffectActivity.this, "Your Device is not Supported", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            } catch (Exception e) {
                Log.e("execFFmpegBinary: ", e.getMessage());
            }
        } else {
            Toast.makeText(this, "Your Device is not Supported", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // videoView is set in initViews together with playPauseButton, which pause touches, so
        // this check keeps pause from running before those views exist.
        if (this.videoView != null) {
            playback.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the music player is released here; the VideoView's player belongs to the view.
        if (audioPlayer != null) audioPlayer.release();
    }

    /**
     * Needs initViews to have run, because all three panels are bound there.
     */
    public void hidePanels() {
        effectSelectLayout.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the same layout as processDialog; its progressText is the one that runFFmpegCommand
     * updates.
     */
    public void createProgressDialog() {
        progressDialog = new Dialog(this, R.style.WideDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.setContentView(R.layout.activity_progress);
        progressText = (TextView) progressDialog.findViewById(R.id.dProcessText);
        progressText.setText("0%");
    }

    /**
     * Builds one thumbnail row per entry of the themes directory inside dEffectLayout. The row
     * index is passed to applyTheme as an index into themes, so both lists rely on the same
     * directory listing order. The themes directory must exist.
     */
    public void loadThemeList() {
        final LinearLayout parentLayout = findViewById(R.id.dEffectLayout);
        parentLayout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();

        ArrayList bitmaps = new ArrayList();

        File[] files = new File(ThemeStorage.getThemesDir(this)).listFiles();

        BitmapFactory.Options options = new BitmapFactory.Options();
        themeNames = new ArrayList();

        for (int a = 0; a < files.length; a++) {
            // Default options decode each theme.png at full size.
            bitmaps.add(BitmapFactory.decodeFile(files[a].getAbsolutePath() + "/theme.png", options));

            themeNames.add(files[a].getName());
        }

        final ArrayList<ImageView> checks = new ArrayList(bitmaps.size());

        for (int a = 0; a < bitmaps.size(); a++) {
            View view = inflater.inflate(R.layout.item_theme, parentLayout, false);
            final int index = a;
            ImageView effectItem = view.findViewById(R.id.effectItem);

            final ImageView check = view.findViewById(R.id.imgCheck);
            checks.add(check);
            check.setVisibility(View.GONE);

            effectItem.setImageBitmap((Bitmap) bitmaps.get(a));

            if (a == selectedTheme) {
                check.setVisibility(View.VISIBLE);
            }

            effectItem.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {

                    // Every check mark is hidden before the clicked one is shown, so exactly one
                    // row appears selected.
                    for (ImageView c : checks) {
                        c.setVisibility(View.GONE);

                    }

                    // applyTheme overwrites this right away with the slash-prefixed name taken
                    // from zipPath.
                    MyApplication.themeFolder = themeNames.get(index);
                    check.setVisibility(View.VISIBLE);
                    applyTheme(index);
                    playback.play();
                }
            });

            parentLayout.addView(view.findViewById(R.id.frameItemLayout));
        }
    }

    /**
     * Unpacks theme0.zip to theme10.zip (11 assets) into the themes directory, skipping any theme
     * whose folder already exists; a failure is logged and the loop goes on with the next index.
     */
    public void extractThemeZips() {
        for (int i = 0; i <= 10; i++) {

            File themeDir = new File(ThemeStorage.getThemesDir(VideoEffectActivity.this) + "/theme" + i);
            if (!themeDir.exists()) {
                try {
                    ZipUtils.unzip(getAssets().open("theme" + i + ".zip"), ThemeStorage.getThemesDir(this));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Binds the preview, toolbar and panels, installs their listeners and starts playback;
     * tempVideoPath must be set first.
     */
    public void initViews() {
        this.overlayImage = findViewById(R.id.dOverlayImage);
        this.videoView = findViewById(R.id.dVideoView);
        this.videoView.setVideoPath(this.tempVideoPath);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                // Looping keeps the preview running, and the prepared player is published for
                // MixAudioTask.
                sharedPlayer = mp;
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public final void onCompletion(MediaPlayer mp) {
                if (audioPlayer != null) {
                    audioPlayer.pause();
                    // Stored in whole seconds, for example 30500 ms gives 30; MixAudioTask starts
                    // the music from this position.
                    audioSeconds = audioPlayer.getCurrentPosition() / 1000;

                    Log.e("Sdsjdajhsd", " --- " + " " + audioPlayer.getCurrentPosition());
                }
            }
        });
        this.playPauseButton = findViewById(R.id.dPlayPause);
        this.playPauseButton.setVisibility(View.INVISIBLE);
        // Playback starts before the rest of the views are bound; play needs only videoView and
        // playPauseButton, and null-checks the music player and frameAnimator.
        this.playback.play();

        RelativeLayout videoPreviewLayout = findViewById(R.id.dEffectPreviewLayout);
        videoPreviewLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // A tap on the preview toggles between play and pause according to the
                // controller's flag.
                if (playback.isPaused) {
                    playback.play();
                } else {
                    playback.pause();
                }

            }
        });
        this.backButton = findViewById(R.id.dBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                playback.pause();
                onBackPressed();
            }
        });

        findViewById(R.id.llMoreEffect).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Toast.makeText(VideoEffectActivity.this, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
            }
        });

        bitmapContainer = findViewById(R.id.dBitmapSF);

        nextButton = findViewById(R.id.dNext);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Every sticker's controls are hidden, and the music and video paused, before the
                // render starts.
                for (int j = 0; j < StickerStore.stickers.size(); j++)
                    StickerStore.stickers.get(j).stickerView.hideControls();

                if (audioPlayer != null)
                    if (audioPlayer.isPlaying()) audioPlayer.pause();

                onPause();
                playback.pause();

                Log.e("Sdsldjsakd", " -- - " + app.selectedAudio);

                // Audio paths containing ".amr", ".ogg" or ".acc" go to the branch that only sets
                // local values and logs; every other case, no music included, calls renderVideo.
                if (app.selectedAudio != null && (app.selectedAudio.path.contains(".amr") || app.selectedAudio.path.contains(".ogg") || app.selectedAudio.path.contains(".acc"))) {

                    File converted = new File(app.selectedAudio.path);
                    AudioFormat format = AudioFormat.MP3;
                    Log.e("fail", new Exception("FFmpeg not loaded").toString());
                } else {
                    renderVideo();
                }

            }
        });

        this.themeTab = findViewById(R.id.dTheme);
        this.stickerTab = findViewById(R.id.dStricker);
        this.addTextTab = findViewById(R.id.dAddText);
        this.frameTab = findViewById(R.id.dFrame);
        this.container = findViewById(R.id.dContainer);

        this.effectSelectLayout = findViewById(R.id.dSelectEffectLayout);
        this.stickerPanel = findViewById(R.id.dStickerLayout);
        this.frameLayout = findViewById(R.id.dFrameLayout);

        this.stickerRecycler = findViewById(R.id.dStrickerRecycle);
        // Stickers are shown in a six-column grid.
        stickerRecycler.setLayoutManager(new GridLayoutManager(this, 6));

        this.frameRecycler = findViewById(R.id.dFrameRecycle);
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // FrameAdapter reports picks through onFrameSelected on this activity.
        frameRecycler.setAdapter(new FrameAdapter(this));
        frameRecycler.setItemAnimator(new DefaultItemAnimator());

        this.frameImage = findViewById(R.id.dFrameImage);

        this.themeTab.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                hidePanels();
                effectSelectLayout.setVisibility(View.VISIBLE);
            }
        });
        this.stickerTab.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                hidePanels();
                stickerPanel.setVisibility(View.VISIBLE);
                // The adapter is rebuilt from StickerStore.galleryItems each time the tab opens,
                // and picks go to StickerSelectListener.
                stickerAdapter = new GalleryAdapter(StickerStore.galleryItems, VideoEffectActivity.this);
                stickerRecycler.setAdapter(stickerAdapter);
                stickerAdapter.listener = new StickerSelectListener(VideoEffectActivity.this);
            }
        });

        this.addTextTab.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                hidePanels();
                playback.pause();
                // The result arrives in onActivityResult under 5555.
                startActivityForResult(new Intent(VideoEffectActivity.this, TextStickerActivity.class), 5555);
            }
        });

        this.frameTab.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                hidePanels();
                frameLayout.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.dMusic).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                hidePanels();
                playback.pause();
                // The result arrives in onActivityResult under 101.
                startActivityForResult(new Intent(VideoEffectActivity.this, SelectAudioActivity.class), 101);
            }
        });
    }

    /**
     * Puts the selected audio under the preview (temp) video. Both streams are copied without re-encoding
     * and cut to the video length.
     */
    public class MixAudioTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public Boolean doInBackground(Void... voids) {
            Log.e("aswdhsajdha ", " prev saved path -> " + previousVideoPath);
            File finalDir = new File(StoragePaths.baseDir, ".lastvideos");

            if (!finalDir.exists()) {
                finalDir.mkdirs();
            }

            // A fixed name, so every mixed render overwrites the previous one in .lastvideos.
            previousVideoPath = new File(finalDir, "Mp3Tempvideo.mp4").getAbsolutePath();

            int startSeconds = 0;
            // Milliseconds truncated to seconds: 12500 ms gives 12. sharedPlayer must be non-null
            // here.
            int endSeconds = sharedPlayer.getDuration() / 1000;

            Log.e("MixAudioToVideo", " --- duration is: " + endSeconds);

            String videoPath = tempVideoPath;

            // One argument per entry, so a path keeps any character it holds.
            String[] cmd = {"-y", "-ss", String.valueOf(startSeconds), "-t", String.valueOf(endSeconds), "-i", videoPath,
                    "-ss", String.valueOf(audioSeconds), "-i", app.selectedAudio.path,
                    "-map", "0:0", "-map", "1:0", "-acodec", "copy", "-vcodec", "copy", "-preset", "ultrafast", "-t", String.valueOf(endSeconds),
                    previousVideoPath};

            Log.e("MixAudioToVideo", " --- final script is : " + String.join(" ", cmd));

            if (cmd.length != 0) {
                execFFmpegBinary(cmd, previousVideoPath);
            }

            // Returns true once the command is handed over, whatever the outcome of FFmpeg.
            return true;
        }


        /**
         * Does nothing when FFmpeg is unsupported; otherwise FfmpegExportTask receives the events
         * and the output path.
         */
        private void execFFmpegBinary(final String[] cmd, final String output) {
            if (FFmpeg.getInstance(VideoEffectActivity.this).isSupported()) {
                try {
                    FFmpeg.getInstance(VideoEffectActivity.this).execute(cmd, new FfmpegExportTask(VideoEffectActivity.this, output));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts and pauses the video, the music and the frame animation as one unit; isPaused records
     * which of the two calls came last.
     */
    public class PlaybackController implements Runnable {
        public boolean isPaused = false;

        @Override
        public void run() {
            // run does no work besides rescheduling itself every 75 ms until pause sets the flag.
            if (!isPaused) {
                handler.postDelayed(playback, Math.round(30.0F * delayFactor));
            }
        }

        public void pause() {
            if (VideoEffectActivity.this.videoView != null) {
                VideoEffectActivity.this.videoView.pause();
            }

            if (VideoEffectActivity.this.audioPlayer != null) {
                VideoEffectActivity.this.audioPlayer.pause();
            }

            if (frameAnimator != null) frameAnimator.stop();
            isPaused = true;
            // Pause shows the play button and play hides it, so the button reflects the state.
            VideoEffectActivity.this.playPauseButton.setVisibility(View.VISIBLE);
        }

        public void play() {
            if (VideoEffectActivity.this.videoView != null) {
                VideoEffectActivity.this.videoView.start();
            }

            if (VideoEffectActivity.this.audioPlayer != null) {
                VideoEffectActivity.this.audioPlayer.start();
            }

            VideoEffectActivity.this.playPauseButton.setVisibility(View.INVISIBLE);
            if (frameAnimator != null) frameAnimator.start();
            isPaused = false;

            if (playback != null && handler != null) {
                // Pending ticks are removed before posting, so repeated play calls keep a single
                // scheduled run.
                handler.removeCallbacks(playback);
            }

            handler.postDelayed(playback, Math.round(30.0F * delayFactor));
        }
    }

}
