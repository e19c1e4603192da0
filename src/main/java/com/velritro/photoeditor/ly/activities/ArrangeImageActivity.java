/*
 * Lets the user reorder the chosen images by dragging them in a three-column grid before moving
 * on. Drags go through an ItemTouchHelper callback that swaps items in the adapter and records two
 * things in the shared MyApplication instance: the lowest position touched, and that a reorder
 * happened. On leaving, exitEditor clears the arranging flag. It then either returns RESULT_OK to
 * a preview caller, opens VideoEditActivity, or shows the interstitial if one is loaded. A banner
 * ad is sized to the container's width once the container has been laid out.
 */
package com.velritro.photoeditor.ly.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.Vieww.EmptyRecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.adapters.ArrangeImageAdapter;

import app.callback.ArrangeAdCallback;
import app.callback.ArrangeBackClickListener;
import app.callback.ArrangeNavCallback;
import app.callback.ArrangeStartClickListener;

import state.SessionState;

public class ArrangeImageActivity extends AppCompatActivity {
    public AdView adView;
    public FrameLayout adContainer;
    public MyApplication app;
    public ImageView backButton;
    public LinearLayout doneLayout;
    public boolean fromPreview = false;
    public ArrangeImageAdapter imageAdapter;
    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        // Drag up, down, start and end; no swipe.
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return 3342336;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true lets ItemTouchHelper go on to call onMoved, where the swap actually
            // happens.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            ArrangeImageActivity.this.imageAdapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            MyApplication application = ArrangeImageActivity.this.app;
            // Keeps the lowest position changed across all drags: with minChangedIndex at 5, a
            // move from 4 to 2 leaves it at 2, and a later move from 6 to 7 keeps it at 2.
            application.minChangedIndex = Math.min(application.minChangedIndex, Math.min(fromPos, toPos));
            MyApplication.imagesReordered = true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // State 0 is the idle state after a drop, so every item is rebound once the drag ends
            // rather than on each move.
            if (actionState == 0) {
                ArrangeImageActivity.this.imageAdapter.notifyDataSetChanged();
            }
        }
    };
    public InterstitialAd interstitialAd;
    public EmptyRecyclerView selectedImageList;

    @Override
    public void onBackPressed() {
        // From a preview, back goes through exitEditor so the caller gets RESULT_OK; otherwise the
        // default back handling runs.
        if (this.fromPreview) {
            exitEditor();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_arrange_image);
        // Only the presence of the extra matters; its value is never read.
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        this.app = MyApplication.instance;
        this.app.isArranging = true;
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // Posting defers the banner until the container has been laid out, so its width can be
        // read; loadBannerAd falls back to the screen width if the width is still 0.
        this.adContainer.post(new Runnable() {
            @Override
            public void run() {
                ArrangeImageActivity.loadBannerAd(ArrangeImageActivity.this);
            }
        });
        this.selectedImageList = (EmptyRecyclerView) findViewById(R.id.dSelctedImageRecycle);
        this.backButton = (ImageView) findViewById(R.id.dBack);
        this.doneLayout = (LinearLayout) findViewById(R.id.dDoneLayout);
        // Three columns, vertical orientation (1), not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, 1, false);
        this.imageAdapter = new ArrangeImageAdapter(this);
        this.selectedImageList.setLayoutManager(gridLayoutManager);
        this.selectedImageList.setItemAnimator(new DefaultItemAnimator());
        // The empty view is set before setAdapter because setAdapter runs the empty check at once.
        this.selectedImageList.setEmptyView(findViewById(R.id.list_empty));
        this.selectedImageList.setAdapter(this.imageAdapter);
        new ItemTouchHelper(this.itemTouchCallback).attachToRecyclerView(this.selectedImageList);
        this.backButton.setOnClickListener(new ArrangeBackClickListener(this));
        this.doneLayout.setOnClickListener(new ArrangeStartClickListener(this));
        // The interstitial starts loading here so that exitEditor can show it if isLoaded() is
        // true by then.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.admob_interestial_ads));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new ArrangeNavCallback(this));
    }

    public static void loadBannerAd(ArrangeImageActivity activity) {
        activity.adView = new AdView(activity);
        activity.adView.setAdUnitId(activity.getString(R.string.admob_banner_ads));
        // Clearing the container first keeps repeat calls from stacking banners.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.adView);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = (float) activity.adContainer.getWidth();
        if (adWidthPixels == 0.0f) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }
        // The adaptive size takes the width in dp: 1080 px at density 2.625 gives 411 after the
        // int cast.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, (int) (adWidthPixels / density));
        activity.adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adView.loadAd(adRequest);
        activity.adView.setAdListener(new ArrangeAdCallback(activity));
    }

    @Override
    public void onResume() {
        super.onResume();
        super.onRestart();
        if (this.imageAdapter != null) {
            // Rebinds the grid on every resume so it shows the adapter's current data.
            this.imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears isArranging on every path. From the preview it returns RESULT_OK and finishes.
     * Otherwise the editor starts here only when there is no interstitial or isLoaded() is false;
     * when the ad is shown, this method does not start the editor.
     */
    public final void exitEditor() {
        this.app.isArranging = false;
        if (this.fromPreview) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (this.interstitialAd == null || !this.interstitialAd.isLoaded()) {
            // The flag on SessionState is set just before the editor starts; the interstitial path
            // does not set it here.
            SessionState.editorRequested = true;
            startActivity(new Intent(this, VideoEditActivity.class));
        } else {
            this.interstitialAd.show();
        }
    }

    /**
     * A static entry point that does the same as exitEditor().
     */
    public static void finishArranging(ArrangeImageActivity activity) {
        activity.exitEditor();
    }
}
