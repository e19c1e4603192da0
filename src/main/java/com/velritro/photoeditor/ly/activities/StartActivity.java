/*
 * Serves as the home screen that routes the user to image selection, video picking or saved
 * creations, and clears leftover temporary files and shared selection state. If either
 * video-building service is running, onCreate goes straight to ProgressActivity and builds nothing
 * else. Otherwise it wires buttons that first request storage permissions. Three of them record an
 * action code in currentAction and then either show a loaded interstitial or, when none is loaded,
 * navigate directly. A promo app list is fetched only while the static effectList is empty.
 * onResume resets MyApplication's selection and theme every time the screen returns.
 */
package com.velritro.photoeditor.ly.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.service.CreateVideoService;
import com.velritro.photoeditor.ly.service.ImageCreatorService;

import app.adapters.MoreAppAdapter;

import models.MoreApp;
import model.AppEventListener;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

import app.callback.AppListResponseListener;
import app.callback.AppListErrorListener;
import app.callback.StartNavCallback;
import callback.StartNativeAdListener;

import util.SelectionState;
import util.StoragePaths;
import util.UriUtils;
import util.VideoTheme;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class StartActivity extends AppCompatActivity {
    public LinearLayout singleImageButton, photoVideoButton,selectVideoButton,creationButton, shareButton, rateButton;
    public ProgressDialog progressDialog;
    public File[] imageFiles;
    public InterstitialAd interstitialAd;
    public ColorDrawable background;
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public RecyclerView adsRecycler;
    public static ArrayList<MoreApp> effectList = new ArrayList<>();
    public static Boolean photoVideoMode;
    public static Boolean fromVideoPick = false;
    public MoreAppAdapter adapter;
    public int currentAction;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When either service is running, the whole screen is skipped. ProgressActivity opens with
        // VideoMaker set to true, the zero transition hides the switch, and finish removes this
        // activity so back cannot return to it.
        boolean serviceRunning = MyApplication.isServiceRunning(StartActivity.this, CreateVideoService.class) || MyApplication.isServiceRunning(StartActivity.this, ImageCreatorService.class);

        if (serviceRunning) {
            Intent intent = new Intent(StartActivity.this, ProgressActivity.class);
            intent.putExtra("VideoMaker", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            setContentView(R.layout.activity_start);
            progressDialog = new ProgressDialog(StartActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Files left in .SelectedImage under StoragePaths.baseDir from an earlier selection
            // are removed. Subfolders that still have contents remain, because File.delete removes
            // only files and empty folders.
            File directory = new File(StoragePaths.baseDir, ".SelectedImage");
            if (directory.exists()) {
                imageFiles = directory.listFiles();
                if (imageFiles != null) {
                    for (File file : imageFiles) {
                        file.delete();
                    }
                }
            }

            singleImageButton = (LinearLayout) findViewById(R.id.dSingleImage);
            shareButton = (LinearLayout) findViewById(R.id.dShare);
            rateButton = (LinearLayout) findViewById(R.id.dRate);
            photoVideoButton = (LinearLayout) findViewById(R.id.dPhotoVideo);
            singleImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onGranted runs once the storage permissions are granted. onDenied shows a
                    // toast, and nothing opens.
                    Permissions.check(StartActivity.this, permissions,null,null, new PermissionHandler() {
                                @Override
                                public void onGranted() {
                                    // currentAction is set before the ad shows: 0 for single
                                    // image, 1 for photo video, 2 for creations. The
                                    // interstitial's listener is built with this activity and the
                                    // field is public, so the choice is available after the ad.
                                    currentAction = 0;
                                    if(interstitialAd!=null&&interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    }else {
                                        // photoVideoMode is set only on this no-ad path. When the
                                        // ad shows instead, the static field keeps whatever value
                                        // it held before.
                                        photoVideoMode = false;
                                        openImageSelector(StartActivity.this);
                                    }
                                }

                                @Override
                                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                    Toast.makeText(context, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });


            photoVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Permissions.check(StartActivity.this, permissions, null, null, new PermissionHandler() {
                                @Override
                                public void onGranted() {
                                    currentAction = 1;
                                    if(interstitialAd!=null&&interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    }else {
                                        // Same path as the single-image button, but with
                                        // photoVideoMode true and action 1.
                                        photoVideoMode = true;
                                        openImageSelector(StartActivity.this);
                                    }
                                }

                                @Override
                                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                    Toast.makeText(context, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });

            selectVideoButton = findViewById(R.id.dSelectVideo);
            selectVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Permissions.check(StartActivity.this, permissions,null,null, new PermissionHandler() {
                                @Override
                                public void onGranted() {
                                    // fromVideoPick is reset to false. Request code 444 ties the
                                    // picker's result to the matching branch in onActivityResult.
                                    fromVideoPick = false;
                                    Intent intent = new Intent();
                                    intent.setType("video/*");
                                    intent.setAction(Intent.ACTION_PICK);
                                    startActivityForResult(Intent.createChooser(intent, "Select Video"), 444);
                                }

                                @Override
                                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                    Toast.makeText(context, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                                }
                            });

                }
            });

            creationButton = findViewById(R.id.dCreation);
            creationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Permissions.check(StartActivity.this, permissions, null, null, new PermissionHandler() {
                                @Override
                                public void onGranted() {
                                    // Action 2 opens MyCreationActivity directly when no
                                    // interstitial is loaded.
                                    currentAction = 2;
                                    if(interstitialAd!=null&&interstitialAd.isLoaded()){
                                        interstitialAd.show();
                                    }else {
                                        startActivity(new Intent(StartActivity.this, MyCreationActivity.class));
                                    }
                                }

                                @Override
                                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                    Toast.makeText(context, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                                }
                            });

                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");
                        // The shared text joins the app name, a colon-dash and newline, a fixed
                        // sentence, another newline, and a store details link ending in this
                        // package name. Any exception while starting the share becomes a toast.
                        share.putExtra(Intent.EXTRA_TEXT, new StringBuilder(String.valueOf(getResources().getString(R.string.app_name))).append(":-\n").append("Create your video with awesome effects from this Application. Please download via below link. ").append("\n").append("https://play.google.com/store/apps/details?id=").append(StartActivity.this.getPackageName()).toString());
                        startActivity(share);
                    } catch (Exception e) {
                        Toast.makeText(StartActivity.this.getApplicationContext(), "Error , Please try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The market scheme opens the store listing for this package.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("market://details?id=").append(StartActivity.this.getPackageName()).toString())));
                }
            });


            // Leftover single_temp.png, bitmap_temp.png and overlay.png in StoragePaths.baseDir
            // are removed on each fresh start. deleteRecursively also clears them if they turn out
            // to be folders.
            File f = new File(StoragePaths.baseDir, "single_temp.png");
            File bf = new File(StoragePaths.baseDir, "bitmap_temp.png");
            File tf = new File(StoragePaths.baseDir, "overlay.png");

            if (f.exists()) {
                deleteRecursively(f);
            }
            if (bf.exists()) {
                deleteRecursively(bf);
            }
            if (tf.exists()) {
                deleteRecursively(tf);
            }


            // effectList is static, so the adapter shares the same list with whatever code fills
            // it. A click opens the item's name field as a URL with ACTION_VIEW.
            adapter = new MoreAppAdapter(StartActivity.this, effectList, new MoreAppAdapter.MoreAppListener() {
                @Override
                public void onItemClick(int pos) {
                    String url = effectList.get(pos).name;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

            adsRecycler = findViewById(R.id.recAds);
            // With HORIZONTAL orientation, the span count 2 is the number of rows. Items fill
            // columns of two from left to right, so six apps make three columns.
            adsRecycler.setLayoutManager(new GridLayoutManager(StartActivity.this, 2, GridLayoutManager.HORIZONTAL, false));
            adsRecycler.setFocusable(false);
            adsRecycler.setAdapter(adapter);
            // effectList outlives this activity, so a later onCreate in the same process reuses
            // the loaded list and only refreshes the adapter. While the list is empty, a Volley
            // GET is queued to the feed address, which the photoeditor.feed system property can
            // override. Responses go to AppListResponseListener and errors to
            // AppListErrorListener, both given this activity.
            if(effectList.size() == 0){
                StringRequest request = new StringRequest(Request.Method.GET, System.getProperty("photoeditor.feed", "https://www.appfeed.example/photoeditorly/photoly.php"), new AppListResponseListener(StartActivity.this), new AppListErrorListener(StartActivity.this));
                RequestQueue rq = Volley.newRequestQueue(StartActivity.this);
                rq.add(request);
            }else {
                adapter.notifyDataSetChanged();
            }

            String admobMiniAdsKey = this.getResources().getString(R.string.admob_ad_unit_id);

            // Native ad results go to StartNativeAdListener. Unlike the share screen, no general
            // ad listener is set on this loader.
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(StartActivity.this, admobMiniAdsKey);
            StartNativeAdListener nativeAdListener=new StartNativeAdListener(StartActivity.this);
            //set native ad listener
            adLoaderBuilder.forUnifiedNativeAd(nativeAdListener);

            AdLoader adLoader = adLoaderBuilder.build();
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);



            // The interstitial starts loading here. Until it has loaded, isLoaded is false and the
            // buttons navigate directly without showing an ad.
            interstitialAd = new InterstitialAd(StartActivity.this);
            interstitialAd.setAdUnitId(StartActivity.this.getString(R.string.admob_interestial_ads));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new StartNavCallback(StartActivity.this));

            // Takes focus away from the ad container and gives it to the banner layout, which
            // decides which view holds focus when the screen opens.
            findViewById(R.id.linAds).setFocusable(false);
            findViewById(R.id.dBannerLayout).requestFocus();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen creates .Tempvideos under StoragePaths.baseDir if it is
        // missing, or else deletes its direct children. A null result from dir.list is skipped.
        File dir = new File(StoragePaths.baseDir, ".Tempvideos");
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null && children.length > 0) {
                for (String child : children) {
                    new File(dir, child).delete();
                }
            }
        }
        // Shared selection state in MyApplication is reset so each flow starts empty: no event
        // listener, no selected items, paths or name, and the Shine theme selected.
        MyApplication.instance.setAppEventListener((AppEventListener) null);
        MyApplication.selectedItems.clear();
        MyApplication.selectedPaths.clear();
        MyApplication.selectedName = "";
        MyApplication.instance.selectedTheme = VideoTheme.Shine;
        // setTheme is passed currentTheme as text, not the selectedTheme assigned on the line
        // above.
        MyApplication.instance.setTheme(MyApplication.instance.currentTheme.toString());
        MyApplication.instance.imageList.clear();
        MyApplication.instance.savedImageList.clear();
        // imageList is emptied and then replaced by a new list. Any other holder of the old
        // reference keeps an empty list, while MyApplication gets a fresh one.
        MyApplication.instance.imageList = new ArrayList<>();
    }

    /**
     * Deletes depth-first: for a folder a holding a file b, b is deleted and then a. Results of
     * child deletions are ignored and only the top path's delete result is returned. False
     * therefore means that path remains, for example because one of its children could not be
     * removed.
     */
    public boolean deleteRecursively(File path) {
        if (path.isDirectory()) {
            File[] children = path.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return path.delete();
    }


    /**
     * Static and given the activity, so listeners holding only the activity can call it.
     * startActivity only queues the launch, so resetSelection runs before ImageSelectActivity is
     * created.
     */
    public static void openImageSelector(StartActivity activity) {
        SelectionState.started = true;
        MyApplication.isEditMode = false;
        MyApplication.instance.setAppEventListener((AppEventListener) null);
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        activity.startActivity(intent);
        MyApplication.instance.resetSelection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only results from the video picker started with 444 are handled. If the path comes
            // back null, nothing opens and a toast says so.
            if (requestCode == 444) {
                try {
                    // UriUtils.getPath turns the picked URI into a file path, which
                    // VideoEffectActivity receives in the path extra.
                    String path = UriUtils.getPath(StartActivity.this, data.getData());
                    if (path != null) {
                        Intent intent = new Intent(StartActivity.this, VideoEffectActivity.class);
                        intent.putExtra("path", path);
                        startActivity(intent);
                    } else {
                        Toast.makeText(StartActivity.this, "Video not supported", Toast.LENGTH_SHORT).show();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(StartActivity.this, "Video not supported", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog cannot be cancelled, so only its three buttons close it. Yes calls
        // finishAffinity, No dismisses the dialog, and rate dismisses it before opening the store
        // listing for this package.
        final Dialog dialog = new Dialog(this, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.dYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity.this.finishAffinity();
            }
        });
        dialog.findViewById(R.id.dNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("market://details?id=").append(StartActivity.this.getPackageName()).toString())));
            }
        });
        dialog.show();
    }

}
