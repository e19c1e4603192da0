/*
 * Shows a finished video in a player, lets the user send it to other apps, and leads back to the
 * start screen. onCreate reads a file path and a backpressed flag from the launching intent, sets
 * up the player and its thumbnail, clears two temporary folders, builds one content URI for the
 * file, wires the share and back buttons, and requests a native ad. The backpressed flag decides
 * whether playback starts at once, and whether leaving returns to the caller or restarts at
 * StartActivity with the task cleared. Players are released in onPause.
 */
package com.velritro.photoeditor.ly.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.jzvd.JZVideoPlayer;

import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;

import com.velritro.photoeditor.ly.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.LinkedHashMap;

import app.callback.ShareAdCallback;
import app.callback.ShareNativeAdListener;

import util.StoragePaths;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public class ShareVideoActivity extends AppCompatActivity {
    public static boolean returnToStart = false;
    public JZVideoPlayerStandard videoPlayer;
    public String  filePath;
    public LinearLayout whatsappButton,facebookButton,instagramButton,moreAppButton;
    public ColorDrawable background;
    public boolean backPressed=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        // getStringExtra returns null when the filepath extra is absent, and new File(null) throws
        // a NullPointerException, so callers must always pass it. getAbsolutePath resolves a
        // relative path against the process's working directory.
        filePath = new File(getIntent().getStringExtra("filepath")).getAbsolutePath();
        // When true, playback starts at once and both back routes just finish this screen; when
        // false, leaving opens StartActivity instead.
        backPressed = getIntent().getBooleanExtra("backpressed",false);
        whatsappButton = findViewById(R.id.dWhatsapp);
        facebookButton = findViewById(R.id.dFacebook);
        instagramButton = findViewById(R.id.dInstagram);
        moreAppButton = findViewById(R.id.dMoreApp);

        // An empty builder installs a VM policy with no checks enabled, replacing any VM policy
        // set earlier for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        videoPlayer = findViewById(R.id.djcVideoPlayerStandard);
        // the player takes its source as a map under the default url key
        LinkedHashMap urlMap = new LinkedHashMap<>();
        urlMap.put("URL_KEY_DEFAULT", filePath);
        videoPlayer.setUp(urlMap, 0, 0, "");
        // Glide decodes a frame from the video file itself, so the still shown before playback
        // comes from the same path as the video.
        Glide.with(ShareVideoActivity.this).load(filePath).into(videoPlayer.thumbImageView);
        // The listener is registered through a static call on JZVideoPlayer rather than on this
        // player instance.
        JZVideoPlayer.setJzUserAction(new JzUserActionListener());
        // Empties the hidden .Temp_videos folder under an app-named folder at the external storage
        // root. A null listing is skipped, and File.delete leaves any subfolder that still has
        // contents.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ShareVideoActivity.this.getString(R.string.app_name)
                , ".Temp_videos");
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) for (File file : files) {
                file.delete();
            }
        }

        if(backPressed){
            videoPlayer.startVideo();
        }

        // FileProvider matches this authority against a provider declared in the manifest, so
        // package name plus .provider must equal that declaration. getUriForFile throws
        // IllegalArgumentException if the file lies outside the paths the provider is configured
        // to share.
        String authoritiesFull = ShareVideoActivity.this.getPackageName() + ".provider";
        File file = new File(filePath);
        Uri uri = FileProvider.getUriForFile(ShareVideoActivity.this, authoritiesFull, file);


        // The three app buttons share this one send intent. Each click overwrites its package
        // before starting it, so the target from an earlier click never carries over.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_TEXT,"Make your own video using https://play.google.com/store/apps/details?id="+getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI without holding a storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setPackage("com.whatsapp");
                // With a package set, startActivity throws ActivityNotFoundException when that app
                // is not installed, and the catch turns this into a toast.
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(ShareVideoActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setPackage("com.facebook.katana");
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(ShareVideoActivity.this, "Facebook have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setPackage("com.instagram.android");
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(ShareVideoActivity.this, "instagram have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // A fresh intent with no package, so the system offers every app that accepts
                    // a video send. The shared intent above would still carry the last package a
                    // button set.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_TEXT,"Make your own video using https://play.google.com/store/apps/details?id="+getPackageName());
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);

                }catch (ActivityNotFoundException e){
                    Toast.makeText(ShareVideoActivity.this, "try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView back = (ImageView)findViewById(R.id.dBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With backpressed set, finishing reveals the caller again. Otherwise
                // StartActivity is launched, and finishAffinity finishes this activity and those
                // below it in the task with the same affinity, so the new start screen is left
                // alone.
                if(backPressed){
                    finish();
                }else {
                    startActivity(new Intent(ShareVideoActivity.this,StartActivity.class));
                    finish();
                    finishAffinity();
                }
            }
        });


        // Each entry of StoragePaths.tempDirectory is deleted by StoragePaths.deleteFile on its
        // own thread, so onCreate does not wait for the deletions. The threads are never joined
        // and may finish in any order.
        if (StoragePaths.tempDirectory.exists()) {
            File[] list = StoragePaths.tempDirectory.listFiles();
            for (final File entry : list) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StoragePaths.deleteFile(entry);
                    }
                }).start();
            }
        }

        // Native ad results go to ShareNativeAdListener and load events go to ShareAdCallback;
        // both are given this activity. One request is sent per onCreate.
        String admobMiniAdsKey = getResources().getString(R.string.admob_ad_unit_id);
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(ShareVideoActivity.this, admobMiniAdsKey);
        ShareNativeAdListener nativeAdListener=new ShareNativeAdListener(ShareVideoActivity.this);
        //set native ad listener
        adLoaderBuilder.forUnifiedNativeAd(nativeAdListener);
        ShareAdCallback adListener=new ShareAdCallback(ShareVideoActivity.this);


        adLoaderBuilder.withAdListener(adListener);
        AdLoader adLoader = adLoaderBuilder.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

    }

    @Override
    public void onBackPressed() {
        // When a player is current and its screen value is 2, back is routed to the player's own
        // back button and the activity stays. Otherwise leaving follows the same backpressed rule
        // as the back arrow.
        if (JZVideoPlayerManager.getCurrentJzvd()!= null) {
            if (JZVideoPlayerManager.getCurrentJzvd().currentScreen== 2) {
                videoPlayer.backButton.performClick();
            } else {
                // Without backpressed, StartActivity is started before finishAffinity clears the
                // task's activities, and finish then ends this one.
                if(!backPressed){
                    startActivity(new Intent(ShareVideoActivity.this,StartActivity.class));
                    finishAffinity();
                }
                finish();
            }
        }else{
            if(!backPressed){
                startActivity(new Intent(ShareVideoActivity.this,StartActivity.class));
                finishAffinity();
            }
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the players through the library's static call whenever the screen leaves the
        // foreground, so playback does not continue while it is hidden.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Instance registered in onCreate through the static setJzUserAction call.
     */
    public class JzUserActionListener implements cn.jzvd.JZUserAction {
        /**
         * Player events (start, pause, seek, fullscreen) need no extra handling on this screen.
         */
        @Override
        public void onEvent(int type, String url, int screen, Object... objects) {
        }
    }
}
