/*
 * Shows a video build's progress on a wave bar and, once the build finishes, opens
 * VideoEffectActivity with the result. It implements ProgressListener and registers itself on
 * MyApplication in onResume, then clears that registration in onDestroy, so it receives updates
 * only between those calls. Two phases, preparing and creating, are mapped onto one 0–100 scale.
 * When the build finishes, both services are stopped and the stored path is passed on. A native ad
 * is also requested on create.
 */
package com.velritro.photoeditor.ly.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.ProgressListener;
import app.callback.ProgressAdCallback;
import app.callback.ProgressNativeAdListener;

import cjh.WaveProgressBarlibrary.WaveProgressBar;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.service.CreateVideoService;
import com.velritro.photoeditor.ly.service.ImageCreatorService;

import androidx.appcompat.app.AppCompatActivity;

import util.ActivityStarter;

import java.io.File;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public class ProgressActivity extends AppCompatActivity implements ProgressListener {

    public File outputDir;
    public MyApplication app;
    public ColorDrawable background;
    public WaveProgressBar progressBar;
    public TextView progressText;
    public String videoPath;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_progress1);
        app = MyApplication.instance;
        // getExtras() returns null for an intent without extras, so this activity must be started
        // with at least one extra or the getBoolean call below throws.
        Bundle extras = getIntent().getExtras();
        this.progressText = (TextView) findViewById(R.id.tvProgress);

        progressBar = (WaveProgressBar) findViewById(R.id.waveProgressbar);

        String adUnitId = getResources().getString(R.string.admob_ad_unit_id);
        // Requests a native ad with the admob_ad_unit_id unit; both ad callbacks receive this
        // activity.
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forUnifiedNativeAd(new ProgressNativeAdListener(this));
        builder.withAdListener(new ProgressAdCallback(this));
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());


        // With "VideoMaker" set, onCreate stops here and the output folder below is not created.
        if (extras.getBoolean("VideoMaker", false)) {
            return;
        }

        extras.getInt("pos", 0);

        // Creates a folder named after the app at the external storage root when it is absent.
        outputDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
    }

    /**
     * Sets StartActivity.fromVideoPick, then launches the effect screen with the path stored by
     * onVideoCreated as "path".
     */
    public final void openVideoActivity() {
        StartActivity.fromVideoPick = true;
        Intent intent = new Intent(this, VideoEffectActivity.class);
        intent.putExtra("path", this.videoPath);
        ActivityStarter.launch(this.progressBar,intent);
        com.velritro.photoeditor.ly.activities.BackPressHelper.handle();
    }

    @Override
    public void onCreatingProgress(final int progress) {
        // Posts to the UI thread, so the views are touched there whatever thread delivers the
        // callback.
        runOnUiThread(new Runnable() {
            public void run() {
                // Creating phase fills the range from 25 to 100
                int value = (int) ((((float) progress) * 75.0f) / 100.0f) + 25;
                // Progress 40 gives 40*75/100+25 = 55. %02d zero-pads single digits, and 100
                // prints as "100".
                ProgressActivity.this.progressText.setText(String.format("Creating Video %02d%%", value));
                ProgressActivity.this.progressBar.setProgress(value);
            }
        });
    }

    @Override
    public void onPreparingProgress(final int progress) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Preparing phase fills the range from 0 to 25
                int value = (int) ((((float) progress) * 25.0f) / 100.0f);
                ProgressActivity.this.progressText.setText(String.format("Preparing Video %02d%%", value));
                ProgressActivity.this.progressBar.setProgress(value);
            }
        });
    }

    @Override
    public void onVideoCreated(String path) {
        // Stored first because openVideoActivity reads it from this field.
        this.videoPath = path;
        try {
            stopService(new Intent(this, CreateVideoService.class));
            stopService(new Intent(this, ImageCreatorService.class));
            // Blocks the calling thread for half a second after the services are stopped and
            // before the next screen opens.
            Thread.sleep(500);
            openVideoActivity();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("statusmode", e.toString());
        } catch (Exception e) {
            Log.d("statusmode1", e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the toast and then finishes the activity anyway.
        Toast.makeText(app, "Back Key Disable", Toast.LENGTH_SHORT).show();
       finish();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clears the registration so the application no longer calls back into a destroyed
            // activity.
            this.app.progressListener = null;
            if (MyApplication.isServiceRunning(this, CreateVideoService.class)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registers again on every resume, so updates resume after the activity returns to the
            // foreground.
            this.app.progressListener = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
