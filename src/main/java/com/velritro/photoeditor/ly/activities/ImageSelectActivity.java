/*
 * A screen for picking images: an album list, a four-column photo grid and a horizontal strip of
 * the current picks, with the count from MyApplication shown in brackets. Clicks are handed to
 * listener objects built with this activity, and the grid and strip are refreshed when the screen
 * returns from a pause. startCrop sends the first of a list of files to UCropActivity for a square
 * crop, and onActivityResult passes the cropped file's path to OneImageEffectActivity. Back either
 * returns RESULT_OK to a preview caller or clears the shared selection before leaving.
 */
package com.velritro.photoeditor.ly.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.yalantis.ucrop.UCropActivity;

import helpers.StringUtils;

import app.adapters.AlbumAdapter;
import app.adapters.PhotoAdapter;
import app.adapters.SelectedAdapter;

import java.io.File;
import java.util.List;

import app.callback.ImageSelectNextClickListener;
import app.callback.ImageSelectBackClickListener;
import app.callback.ImageSelectClearClickListener;
import app.callback.AlbumSelectListener;
import app.callback.ImageSelectListener;
import app.callback.SelectedImageClickListener;

public class ImageSelectActivity extends AppCompatActivity {
    public AlbumAdapter albumAdapter;
    public RecyclerView albumRecycler;
    public MyApplication app;
    public ImageView backButton;
    public TextView countText;
    public LinearLayout deleteLayout;
    public LinearLayout doneLayout;
    public boolean fromPreview = false;
    public PhotoAdapter imageAdapter;
    public RecyclerView imageRecycler;
    public boolean paused = false;
    public SelectedAdapter selectedAdapter;
    public RecyclerView selectedRecycler;
    public TextView titleText;

    @Override
    public void onBackPressed() {
        // A preview caller gets RESULT_OK and the selections are kept; otherwise imageSelections
        // is cleared and resetSelection runs before the default back handling.
        if (this.fromPreview) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        this.app.imageSelections.clear();
        this.app.resetSelection();
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_image_select);
        this.app = MyApplication.instance;
        // Only the presence of the extra is checked, not its value.
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        this.backButton = (ImageView) findViewById(R.id.dBack);
        this.doneLayout = (LinearLayout) findViewById(R.id.dDoneLayout);
        this.deleteLayout = (LinearLayout) findViewById(R.id.dDelete);
        this.countText = (TextView) findViewById(R.id.dImageCount);
        this.albumRecycler = (RecyclerView) findViewById(R.id.dAlbumRecycle);
        this.imageRecycler = (RecyclerView) findViewById(R.id.dImageRecycle);
        this.titleText = (TextView) findViewById(R.id.dTitle);
        this.selectedRecycler = (RecyclerView) findViewById(R.id.dSelectedImagesRecycle);
        this.titleText.setText("Selected Images");
        this.selectedRecycler.setVisibility(View.VISIBLE);
        this.doneLayout.setOnClickListener(new ImageSelectNextClickListener(this));
        this.backButton.setOnClickListener(new ImageSelectBackClickListener(this));
        this.deleteLayout.setOnClickListener(new ImageSelectClearClickListener(this));
        this.albumAdapter = new AlbumAdapter(this);
        this.imageAdapter = new PhotoAdapter(this);
        this.selectedAdapter = new SelectedAdapter(this);
        // Orientation 1 is vertical here, and 0 on the selected strip below is horizontal; neither
        // list is reversed.
        this.albumRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
        this.albumRecycler.setItemAnimator(new DefaultItemAnimator());
        this.albumRecycler.setAdapter(this.albumAdapter);
        this.imageRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        this.imageRecycler.setItemAnimator(new DefaultItemAnimator());
        this.imageRecycler.setAdapter(this.imageAdapter);
        this.selectedRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.selectedRecycler.setScrollContainer(true);
        // The strip has no item animator, so changes there appear without animation.
        this.selectedRecycler.setItemAnimator(null);
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        // Shows the count in brackets, so 5 selected images read as (5).
        this.countText.setText(StringUtils.builderOf("(").append(String.valueOf(this.app.selectedImages.size())).append(")").toString());
        this.albumAdapter.itemListener = new AlbumSelectListener(this);
        this.imageAdapter.listener = new ImageSelectListener(this);
        this.selectedAdapter.listener = new SelectedImageClickListener(this);
        // 0 and 8 are VISIBLE and GONE, so the selected strip shows only when
        // StartActivity.photoVideoMode is true.
        findViewById(R.id.dSelectedImageLayout).setVisibility(StartActivity.photoVideoMode ? 0 : 8);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag skips the refresh on the first resume after onCreate, which has already set the
        // count. After any pause, the count, grid and strip are redrawn from the current
        // selection.
        if (this.paused) {
            this.paused = false;
            this.countText.setText(StringUtils.builderOf("(").append(String.valueOf(this.app.selectedImages.size())).append(")").toString());
            this.imageAdapter.notifyDataSetChanged();
            this.selectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 69 is the request code startCrop uses. The cropped file's path is handed on under
        // "processedImagePath".
        if (resultCode == RESULT_OK && requestCode == 69) {
            // The output URI is read under the same key that startCrop used to pass it in.
            Uri resultUri = (Uri) data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            if (resultUri != null) {
                Intent intent = new Intent(this, OneImageEffectActivity.class);
                intent.putExtra("processedImagePath", resultUri.getPath());
                startActivity(intent);
            }
        }
        // This check ignores the request code; for result code 96 the Throwable stored under the
        // uCrop error key is logged.
        if (resultCode == 96) {
            Log.i("Photos to Collage", ((Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error")).getMessage());
        }
    }

    public static void startCrop(ImageSelectActivity activity, List<File> files) {
        // Only the first file is cropped, so the list must hold at least one file or get(0)
        // throws.
        Uri imgUri = Uri.fromFile(files.get(0));
        // Every crop is written to the same CropImage.jpg in the cache directory.
        Uri destiUri = Uri.fromFile(new File(activity.getCacheDir(), "CropImage.jpg"));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.yalantis.ucrop.InputUri", imgUri);
        bundle.putParcelable("com.yalantis.ucrop.OutputUri", destiUri);
        // A 1:1 aspect ratio and a 1440 by 1440 size limit keep the result square.
        bundle.putFloat("com.yalantis.ucrop.AspectRatioX", 1.0f);
        bundle.putFloat("com.yalantis.ucrop.AspectRatioY", 1.0f);
        bundle.putInt("com.yalantis.ucrop.MaxSizeX", 1440);
        bundle.putInt("com.yalantis.ucrop.MaxSizeY", 1440);
        Bundle options = new Bundle();
        // One colour is used for the toolbar, the status bar and the active widgets; these options
        // are merged into the same bundle below.
        options.putInt("com.yalantis.ucrop.ToolbarColor", Color.parseColor("#212841"));
        options.putInt("com.yalantis.ucrop.StatusBarColor", Color.parseColor("#212841"));
        options.putInt("com.yalantis.ucrop.UcropColorWidgetActive", Color.parseColor("#212841"));
        options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name());
        bundle.putAll(options);
        intent.setClass(activity, UCropActivity.class);
        intent.putExtras(bundle);
        // Request code 69 is the value onActivityResult checks for a crop result.
        activity.startActivityForResult(intent, 69);
    }
}
