/*
 * When it opens, the screen copies the selection into app.imageList, starts ImageCreatorService
 * from pair 0 and starts a LoadFramesThread that waits for the first frame. Finished frame paths
 * arrive in app.pending. PlayerRunnable runs on the main handler: it moves matching paths into
 * framePaths through takePendingFrames, then shows the frame at the seek bar position, one step
 * per frameDelay. Coming back from the picker or the arrange screen runs applyImageChanges, which
 * cuts framePaths down to 30 frames for each pair it keeps and restarts the service from that
 * pair. app.pending is the lock for both lists, shared by the UI thread, the helper threads and
 * the service.
 */
package com.velritro.photoeditor.ly.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.service.ImageCreatorService;

import java.io.File;
import java.util.ArrayList;

import app.adapters.ThemeAdapter;
import app.callback.BackClickListener;
import app.callback.ExitDialogClickListener;
import app.callback.ExportClickListener;
import app.callback.HidePanelClickListener;
import app.callback.ProgressMaxListener;
import app.callback.ShowPanelClickListener;
import app.callback.SpeedOptionClickListener;
import app.callback.VideoAdHideListener;
import app.callback.VideoEditAdListener;
import app.callback.VideoEditSheetCallback;
import models.ViewInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Preview editor of the photo video. It plays the frames ImageCreatorService draws for the
 * selected images, 30 frames for each step from one image to the next, and lets the user change
 * the theme, the speed and the music, pick or arrange the images again (only the frames from the
 * first changed image on are drawn again) and export the video.
 */
public class VideoEditActivity extends AppCompatActivity {
    /**
     * Request codes of the screens opened from here.
     */
    public static final int REQUEST_MUSIC = 101;
    public static final int REQUEST_EDIT = 102;
    public static final int REQUEST_ARRANGE = 103;

    /**
     * Settings of the video being made, read by CreateVideoService.
     */
    public static VideoData videoData = new VideoData();

    public MyApplication application;
    /**
     * Bound to the main looper, so PlayerRunnable touches views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public View mainPanel;
    public View optionsPanel;
    public View contentLayout;
    public View loadingView;
    public LinearLayout speedSheet;
    public BottomSheetBehavior<LinearLayout> sheetBehavior;
    /**
     * What to do once the interstitial closes; 0 is the export.
     */
    public int pendingAction = -1;
    public InterstitialAd interstitialAd;
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * The images the preview is made of (app.imageList), and the copy kept when the editor is
     * left (app.savedImageList).
     */
    public ArrayList<ViewInfo> imageList;
    public ArrayList<ViewInfo> savedImageList;
    /**
     * Paths of the frames that are ready to show, in order. Guarded by app.pending.
     */
    public ArrayList<String> framePaths = new ArrayList<>();
    /**
     * Its progress is the index of the frame to show next.
     */
    public SeekBar seekBar;
    /**
     * The chosen speed; 1 is two seconds for each image.
     */
    public float effectSelectLayout;
    public RecyclerView frameRecycler;
    public RecyclerView speedRecycler;
    public ThemeAdapter themeAdapter;
    public SpeedAdapter speedAdapter;
    public RequestManager requestManager;
    public ImageView previewImage;
    public ImageView playButton;
    public ProgressMaxListener progressMaxListener;
    public PlayerRunnable playerRunnable = new PlayerRunnable();

    /**
     * Settings of the video: the speed, as a factor of 15 frames a second.
     */
    public static class VideoData {
        /**
         * frameDelay divides by this value: 2.0 gives 33 ms a frame, and 0 would not give a usable
         * delay.
         */
        public float speed = 1.0f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        application = MyApplication.instance;
        // Each visit starts with nothing cancelled, the bundled music and normal speed.
        MyApplication.isVideoCancelled = false;
        application.isEditCancelled = false;
        application.musicSelected = false;
        videoData.speed = 1.0f;
        effectSelectLayout = videoData.speed;
        // This is the same list object as app.imageList, so changes made here show through the
        // application.
        imageList = application.imageList;
        imageList.clear();
        imageList.addAll(application.selectedImages);
        savedImageList = application.savedImageList;
        // The change markers are reset so edits from an earlier visit do not force a partial
        // redraw.
        application.minChangedIndex = Integer.MAX_VALUE;
        MyApplication.imagesReordered = false;
        MyApplication.needsRefresh = false;
        // Glide requests made through this manager follow this activity's lifecycle.
        requestManager = Glide.with(this);

        contentLayout = findViewById(R.id.dContentLayout);
        previewImage = (ImageView) findViewById(R.id.dPreviewImage);
        playButton = (ImageView) findViewById(R.id.dPlayPause);
        loadingView = findViewById(R.id.dLoading);
        seekBar = (SeekBar) findViewById(R.id.dSeekBar);
        mainPanel = findViewById(R.id.dMainPanel);
        optionsPanel = findViewById(R.id.dOptionsPanel);
        frameRecycler = (RecyclerView) findViewById(R.id.dThemeRecycle);
        speedRecycler = (RecyclerView) findViewById(R.id.dSpeedRecycle);
        speedSheet = (LinearLayout) findViewById(R.id.dSpeedSheet);

        progressMaxListener = new ProgressMaxListener(this);
        // Called with a null view here and again in applyImageChanges after imageList changes, so
        // the seek bar follows the current images.
        progressMaxListener.onItemClick(seekBar, null);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Dragging shows the frame under the thumb, when it is drawn already.
                if (fromUser) {
                    showFrame(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // paused starts true, so a tap before LoadFramesThread finishes starts playback at
                // once.
                if (playerRunnable.paused) {
                    playerRunnable.resume();
                } else {
                    playerRunnable.pause();
                }
            }
        });

        findViewById(R.id.dBack).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.dExport).setOnClickListener(new ExportClickListener(this));
        findViewById(R.id.dThemeButton).setOnClickListener(new ShowPanelClickListener(this));
        findViewById(R.id.dHidePanel).setOnClickListener(new HidePanelClickListener(this));
        findViewById(R.id.dSpeedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An expanded sheet is hidden, and a sheet in any other state is expanded.
                sheetBehavior.setState(sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_HIDDEN : BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        findViewById(R.id.dMusicButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerRunnable.pause();
                startActivityForResult(new Intent(VideoEditActivity.this, SelectAudioActivity.class), REQUEST_MUSIC);
            }
        });
        findViewById(R.id.dEditButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForChanges(ImageSelectActivity.class, REQUEST_EDIT);
            }
        });
        findViewById(R.id.dArrangeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForChanges(ArrangeImageActivity.class, REQUEST_ARRANGE);
            }
        });

        themeAdapter = new ThemeAdapter(this);
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecycler.setAdapter(themeAdapter);
        speedAdapter = new SpeedAdapter();
        speedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        speedRecycler.setAdapter(speedAdapter);

        sheetBehavior = BottomSheetBehavior.from(speedSheet);
        sheetBehavior.setHideable(true);
        // setHideable comes first, because the hidden state needs a hideable sheet.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.addBottomSheetCallback(new VideoEditSheetCallback(this));

        // Posting waits for layout, so the banner can read the container's measured width.
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                setupBannerAd(VideoEditActivity.this);
            }
        });
        // Loaded early so it is ready when needed; VideoEditAdListener acts on pendingAction when
        // it closes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interestial_ads));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new VideoEditAdListener(this));

        // Frames of an earlier slideshow are of no use.
        synchronized (application.pending) {
            application.pending.clear();
        }
        // Draws every frame, starting from the first pair.
        startFrames(0);
    }

    public static void setupBannerAd(VideoEditActivity activity) {
        activity.adView = new AdView(activity);
        activity.adView.setAdUnitId(activity.getString(R.string.admob_banner_ads));
        // Old views are removed so a repeated call leaves one banner.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.adView);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = activity.adContainer.getWidth();
        // Before layout the width is 0, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The adaptive size takes a width in dp: a 1080 px container at density 3 gives 360.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, (int) (adWidthPixels / density));
        activity.adView.setAdSize(adSize);
        activity.adView.loadAd(new AdRequest.Builder().build());
        activity.adView.setAdListener(new VideoAdHideListener(activity));
    }

    /**
     * Draws the frames again from image pair startIndex on, for the current theme. The frames
     * before it stay; playback waits for the new ones.
     */
    public void startFrames(int startIndex) {
        // Cleared so the LoadFramesThread started below waits for this run and not for an older
        // one that already finished.
        application.framesReady = false;
        // Done under the pending lock so the player cannot take a stale frame between the clearing
        // and the trimming.
        synchronized (application.pending) {
            application.pending.clear();
            // 30 frames for each image pair, so startIndex 2 keeps frames 0 to 59 and drops the
            // rest.
            int keep = startIndex * 30;
            while (framePaths.size() > keep) {
                framePaths.remove(framePaths.size() - 1);
            }
        }
        Intent intent = new Intent(this, ImageCreatorService.class);
        // The service gets the theme name and the first pair to draw; takePendingFrames builds
        // frame file names from the same theme name.
        intent.putExtra("selected_theme", application.getThemeName());
        intent.putExtra("start_index", startIndex);
        startService(intent);
        loadingView.setVisibility(View.VISIBLE);
        // Each call starts a new waiter. Every waiter ends once framesReady is set or a frame is
        // pending, and then resumes playback.
        new LoadFramesThread().start();
    }

    /**
     * Opens the image picker or the arrange screen on the current images. selectedIndex starts at
     * the image count and minChangedIndex at its maximum; both screens lower them to the first
     * image they change.
     */
    public void openForChanges(Class<?> screen, int requestCode) {
        playerRunnable.pause();
        application.selectedIndex = imageList.size();
        application.minChangedIndex = Integer.MAX_VALUE;
        Intent intent = new Intent(this, screen);
        intent.putExtra("extra_from_preview", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MUSIC) {
            // The music screen always answers RESULT_OK; "result" tells whether a track was chosen.
            if (data != null && data.getBooleanExtra("result", false) && application.selectedAudio != null) {
                application.musicSelected = true;
            }
        } else if (requestCode == REQUEST_EDIT || requestCode == REQUEST_ARRANGE) {
            applyImageChanges();
        }
    }

    /**
     * Compares the selection with the previewed images and draws the frames again from the pair
     * before the first changed image. Nothing happens when the images are the same.
     */
    public void applyImageChanges() {
        ArrayList<ViewInfo> images = application.selectedImages;
        // The first changed image is the smallest of what the screens reported and the first
        // position where the paths differ.
        int changed = Math.min(application.selectedIndex, application.minChangedIndex);
        int same = 0;
        // Walks the common prefix by path: old A,B,C and new A,B,D give same = 2.
        while (same < imageList.size() && same < images.size() && imageList.get(same).path.equals(images.get(same).path)) {
            same++;
        }
        changed = Math.min(changed, same);
        // The markers are reset now, whether or not anything changed, so the next visit starts
        // fresh.
        application.minChangedIndex = Integer.MAX_VALUE;
        application.selectedIndex = images.size();
        MyApplication.imagesReordered = false;
        MyApplication.needsRefresh = false;
        // No redraw when nothing before the end changed and the length is the same: old and new
        // both A,B,C give changed = 3, which is not below 3.
        if (changed >= imageList.size() && imageList.size() == images.size()) {
            return;
        }
        imageList.clear();
        imageList.addAll(images);
        progressMaxListener.onItemClick(seekBar, null);
        // Redraws from the pair before the first changed image, because the step into that image
        // changes too. changed = 2 gives startIndex 1, which keeps frames 0 to 29.
        int startIndex = Math.max(0, changed - 1);
        // The seek position is pulled back into the kept frames: progress 80 with startIndex 1
        // becomes 30.
        seekBar.setProgress(Math.min(seekBar.getProgress(), startIndex * 30));
        startFrames(startIndex);
    }

    /**
     * Shows frame index when it is drawn; false otherwise.
     */
    public boolean showFrame(int index) {
        String path;
        // The lock is held only for the lookup; the file check and the Glide load run outside it.
        synchronized (application.pending) {
            if (index >= framePaths.size()) {
                return false;
            }
            path = framePaths.get(index);
        }
        File file = new File(path);
        // A listed path whose file is gone also counts as not drawn.
        if (!file.exists()) {
            return false;
        }
        // Frames are drawn again under the same names, so nothing is taken from Glide's caches.
        requestManager.load(file).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(previewImage);
        return true;
    }

    /**
     * Moves the frames ImageCreatorService has finished from app.pending into framePaths. Only
     * the next expected frame of the current theme is taken, so frames of an older run are
     * dropped.
     */
    public void takePendingFrames() {
        synchronized (application.pending) {
            String theme = application.getThemeName();
            for (String path : application.pending) {
                // A path is taken only if it equals the file of the next index. framePaths grows
                // inside the loop, so a run such as 30, 31, 32 is taken in one pass, while a frame
                // that comes out of order is not taken.
                if (path.equals(ImageCreatorService.frameFile(theme, framePaths.size()).getAbsolutePath())) {
                    framePaths.add(path);
                }
            }
            // Everything left in pending is dropped, whether it matched or not.
            application.pending.clear();
        }
    }

    /**
     * Time one frame is shown: 15 frames a second at speed 1.
     */
    public long frameDelay() {
        // Speed 1 gives 66 ms, cut down from 66.7, and speed 0.5 gives 133 ms.
        return (long) (1000.0f / (15.0f * videoData.speed));
    }

    @Override
    public void onBackPressed() {
        // Leaving discards the video, so it is asked first.
        new AlertDialog.Builder(this)
                .setMessage(R.string.pv_discard_question)
                .setPositiveButton(R.string.pv_yes, new ExitDialogClickListener(this))
                .setNegativeButton(R.string.pv_no, null)
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview loop once the screen is no longer in front; the play button or a new
        // LoadFramesThread starts it again.
        playerRunnable.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued frame step so the runnable does not touch views after destroy.
        handler.removeCallbacks(playerRunnable);
    }

    /**
     * Plays the preview: each run shows the frame at the seek bar's position and moves on by one,
     * starting over after the last frame. While the frame is not drawn yet the loading view shows
     * and the same position is tried again.
     */
    public class PlayerRunnable implements Runnable {
        /**
         * Starts paused; LoadFramesThread or the play button starts it.
         */
        public boolean paused = true;

        @Override
        public void run() {
            takePendingFrames();
            if (paused) {
                return;
            }
            int position = seekBar.getProgress();
            if (showFrame(position)) {
                loadingView.setVisibility(View.GONE);
                // Wraps to 0 after the bar's maximum: at max 89 the frame after 89 is 0.
                seekBar.setProgress(position >= seekBar.getMax() ? 0 : position + 1);
            } else {
                // Progress stays where it is, so the same frame is asked for on the next tick.
                loadingView.setVisibility(View.VISIBLE);
            }
            // The delay is read again on every tick, so a speed change takes effect from the next
            // frame.
            handler.postDelayed(this, frameDelay());
        }

        public void pause() {
            paused = true;
            handler.removeCallbacks(this);
            playButton.setImageResource(R.drawable.pv_play);
        }

        public void resume() {
            paused = false;
            // Removing before posting keeps one chain of ticks, so repeated resume calls do not
            // speed playback up.
            handler.removeCallbacks(this);
            playButton.setImageResource(R.drawable.pv_pause);
            handler.post(this);
        }
    }

    /**
     * Waits until the first frames are drawn, then starts playback.
     */
    public class LoadFramesThread extends Thread {
        @Override
        public void run() {
            // Polls every 100 ms until the service sets framesReady, a frame waits in pending or
            // the screen is finishing.
            while (!application.framesReady && !isFinishing()) {
                synchronized (application.pending) {
                    if (!application.pending.isEmpty()) {
                        break;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait without starting playback.
                    return;
                }
            }
            // Views and the handler chain belong to the UI thread, so resuming is posted there,
            // and it is skipped once the screen is finishing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        playerRunnable.resume();
                    }
                }
            });
        }
    }

    /**
     * Forgets every drawn frame after a theme change, so the preview starts again from the first
     * image with the new theme's frames.
     */
    public class ResetThread extends Thread {
        @Override
        public void run() {
            // Both lists are cleared under the one lock, so takePendingFrames cannot see one
            // cleared and the other not.
            synchronized (application.pending) {
                application.pending.clear();
                framePaths.clear();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A SeekBar is a view, so its progress is reset on the UI thread.
                    seekBar.setProgress(0);
                }
            });
        }
    }

    /**
     * The speed choices; the chosen one is highlighted and a click goes to
     * SpeedOptionClickListener.
     */
    public class SpeedAdapter extends RecyclerView.Adapter {
        public final VideoEditActivity outer = VideoEditActivity.this;
        /**
         * Factors for videoData.speed, where 1.0 is normal speed.
         */
        public final float[] speeds = {0.5f, 1.0f, 1.5f, 2.0f};

        @Override
        public int getItemCount() {
            return speeds.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(outer).inflate(R.layout.speed_items, viewGroup, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView.findViewById(R.id.dSpeedText);
            text.setText(speeds[position] + "x");
            // Compared exactly with effectSelectLayout, so the 1.0f set in onCreate highlights the
            // 1.0 entry.
            text.setBackgroundColor(speeds[position] == outer.effectSelectLayout ? Color.parseColor("#FF8F00") : Color.parseColor("#37474F"));
            // A new listener is attached on each bind, so a recycled row carries the speed it now
            // shows.
            holder.itemView.setOnClickListener(new SpeedOptionClickListener(this, speeds[position]));
        }
    }
}
