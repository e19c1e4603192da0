/*
 * Lists the files in a folder under StoragePaths.baseDir as a two-column grid, and lets the user
 * open one in ShareVideoActivity or delete it. onCreate reads and sorts the folder, wraps each
 * file in a CreationItem and hands the resulting list to CreationAdapter. The adapter's delete
 * dialog removes the file, tells the media scanner, and calls back through EmptyStateListener when
 * its list runs out. A banner ad is loaded in a runnable posted to its container, so the container
 * has been measured first. Back navigation depends on the static ShareVideoActivity.returnToStart
 * flag.
 */
package com.velritro.photoeditor.ly.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.R;

import callback.BannerAdListener;
import callback.EmptyStateListener;
import callback.FileComparator;

import androidx.appcompat.app.AppCompatActivity;

import util.StoragePaths;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyCreationActivity extends AppCompatActivity implements EmptyStateListener {

    public FrameLayout adContainer;
    public AdView adView;

    /**
     * File-backed entries built in onCreate; each folder read replaces this with a fresh list.
     */
    public ArrayList<CreationItem> creations = new ArrayList<>();
    public LinearLayout dataNotFoundLayout;
    /**
     * The list the adapter keeps and shrinks on delete; it is Object-typed, and the adapter casts
     * every element to CreationItem.
     */
    public ArrayList<Object> creationList = new ArrayList<Object>();
    public ImageView backButton;
    public RecyclerView creationGrid;

    public CreationAdapter adapter;

    /**
     * name is the bare file name shown under the thumbnail; path is the absolute path used to load
     * the thumbnail, as the ShareVideoActivity extra and as the delete target.
     */
    public class CreationItem {
        public String name;
        public String path;
    }

    @Override
    public void onBackPressed() {
        // When ShareVideoActivity has set returnToStart, the flag is cleared and StartActivity is
        // launched while the whole task is finished, so back leads to the start screen instead of
        // the previous one. BackPressHelper.handle() runs in both branches.
        if (!ShareVideoActivity.returnToStart) {
            finish();
        } else {
            ShareVideoActivity.returnToStart = false;
            startActivity(new Intent(this, StartActivity.class));
            finish();
            finishAffinity();
        }
        BackPressHelper.handle();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation);

        creationGrid = findViewById(R.id.dCreationGrid);
        backButton = findViewById(R.id.dBack);
        this.dataNotFoundLayout = findViewById(R.id.dDataNotFoundLayout);
        // Stays hidden until the folder read below decides whether anything can be shown.
        this.dataNotFoundLayout.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        File file = new File(StoragePaths.baseDir, "Photo Video Maker Effect");
        // listFiles() returns null when the folder is missing or is not a directory, which leads
        // to the empty-state branch at the end.
        if (file.listFiles() != null) {
            this.dataNotFoundLayout.setVisibility(View.GONE);
            File[] listFiles = null;
            if (file.isDirectory()) {
                listFiles = file.listFiles();
                // Sorting happens before the items are built, so the grid order is whatever
                // FileComparator defines.
                Arrays.sort(listFiles, new FileComparator(MyCreationActivity.this));
            }
            this.creations = new ArrayList<>();
            if (listFiles != null) {
                int i = 0;
                while (i < listFiles.length) {
                    try {
                        CreationItem creationItem = new CreationItem();
                        creationItem.name = listFiles[i].getName();
                        creationItem.path = listFiles[i].getAbsolutePath();
                        formatFileSize(listFiles[i]);
                        creations.add(creationItem);
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.dataNotFoundLayout.setVisibility(View.VISIBLE);
            }
            if (this.creations.size() != 0) {
                this.dataNotFoundLayout.setVisibility(View.GONE);

                creationList.clear();
                creationList=new ArrayList<Object>();

                // A null placeholder goes in first and is removed after the loop, so the adapter
                // receives exactly the creations in sorted order.
                creationList.add(null);
                for(int i=0;i<this.creations.size();i++)
                {
                    this.creationList.add(this.creations.get(i));
                }
                this.creationList.remove(0);
                adapter = new CreationAdapter(MyCreationActivity.this,creationList);
                // Two columns per row.
                GridLayoutManager layoutManager = new GridLayoutManager(MyCreationActivity.this, 2);
                creationGrid.setLayoutManager(layoutManager);
                creationGrid.setAdapter(adapter);
            } else {
                this.dataNotFoundLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.dataNotFoundLayout.setVisibility(View.VISIBLE);
        }
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // Posting defers the ad load until the container has been laid out, so getWidth() inside
        // loadBannerAd reports a real width instead of 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd(MyCreationActivity.this);
            }
        });

    }

    /**
     * Formats with "#.##" and English symbols, so the separator is always '.' and Double.valueOf
     * can parse it back. For example 1.23456 becomes "1.23" and then 1.23, and 2.0 becomes "2" and
     * then 2.0. A parse failure returns 1.0.
     */
    public double roundToTwoDecimals(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        try {
            return Double.valueOf(decimalFormat.format(d)).doubleValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1.0d;
        } catch (Exception e) {
            e.printStackTrace();
            return 1.0d;
        }
    }

    /**
     * Returns "Unknown" for anything that is not a regular file. Otherwise it divides by the
     * largest power of 1024 the size reaches and rounds to two decimals, with no space before the
     * unit. For example, 1536 bytes gives 1.5 and "1.5KB", and 500 bytes gives "500.0Bytes"
     * because String.valueOf prints a double.
     */
    public String formatFileSize(File file) {
        double length;
        String valueOf;
        String str;
        if (!file.isFile()) {
            return "Unknown";
        }
        double length2 = (double) file.length();
        if (length2 < 1024.0d) {
            valueOf = String.valueOf(length2);
            str = "Bytes";
        } else {
            // i is a three-way comparison of the size with 1024 (1 above, 0 equal, -1 below). The
            // later branches require i > 0 together with thresholds of 1024², 1024³ and 1024⁴.
            int i = length2 > 1024.0d ? 1 : length2 == 1024.0d ? 0 : -1;
            if (i > 0 && length2 < 1048576.0d) {
                length = length2 / 1024.0d;
                valueOf = String.valueOf(roundToTwoDecimals(length));
                str = "KB";
            } else if (i > 0 && length2 < 1.073741824E9d) {
                length = length2 / 1048576.0d;
                valueOf = String.valueOf(roundToTwoDecimals(length));
                str = "MB";
            } else if (i > 0 && length2 < 1.099511627776E12d) {
                length2 /= 1.073741824E9d;
                valueOf = String.valueOf(roundToTwoDecimals(length2));
                str = "GB";
            } else {
                length2 /= 1.099511627776E12d;
                valueOf = String.valueOf(roundToTwoDecimals(length2));
                str = "TB";
            }
        }
        return valueOf + str;
    }
    /**
     * Binds each CreationItem to the creation_item layout and handles tapping and deleting. The
     * thumbnail and delete listeners are created at bind time and capture that bind's position.
     */
    public class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public EmptyStateListener listener;
        public ArrayList<Object> items = new ArrayList<Object>();


        public CreationAdapter(Context context, ArrayList<Object> items)
        {
            this.context=context;
            this.items=items;
            // The context is cast to MyCreationActivity, so the adapter can only be built with
            // this activity; any other context throws ClassCastException here.
            this.listener=(MyCreationActivity) context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new CreationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.creation_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CreationItem item = (CreationItem) items.get(position);
            CreationViewHolder viewHolder = (CreationViewHolder) holder;
            // Glide loads the thumbnail straight from the file path.
            com.bumptech.glide.Glide.with(context).load(item.path).into(viewHolder.thumbnail);
            viewHolder.name.setText(item.name);
            viewHolder.name.setSelected(true);

            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the share screen with the file's path as "filepath" and "backpressed"
                    // set to true.
                    Intent new_intent = new Intent(MyCreationActivity.this.getApplicationContext(), ShareVideoActivity.class);
                    new_intent.putExtra("filepath", ((CreationItem) items.get(position)).path);
                    new_intent.putExtra("backpressed", true);
                    MyCreationActivity.this.startActivity(new_intent);
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Feature 1 is Window.FEATURE_NO_TITLE. The transparent background lets the
                    // layout draw its own shape. Because the dialog is not cancelable, it closes
                    // only through its yes or no button.
                    final Dialog dialog = new Dialog(context, R.style.WideDialog);
                    dialog.requestWindowFeature(1);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.delete_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    ((LinearLayout) dialog.findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the position captured at bind time to find the file.
                            File file = new File(((CreationItem) items.get(position)).path);
                            file.delete();
                            // Let the media store know the file is gone
                            if (Build.VERSION.SDK_INT >= 19) {
                                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                intent.setData(Uri.fromFile(file));
                                context.sendBroadcast(intent);
                            } else {
                                String storageUri = new StringBuilder("file://").append(Environment.getExternalStorageDirectory()).toString();
                                context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse(storageUri)));
                            }
                            // After the removal, the rows from this position to the end are marked
                            // changed so they rebind and their listeners capture their new
                            // positions.
                            items.remove(position);
                            CreationAdapter.this.notifyItemRangeRemoved(position, 1);
                            CreationAdapter.this.notifyItemRangeChanged(position, items.size());
                            // Once the last item is deleted, the activity shows its empty-state
                            // layout.
                            if (items.isEmpty()) {
                                if (listener != null) {
                                    listener.showEmptyState();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    ((LinearLayout) dialog.findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        public class CreationViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView name;
            public ImageView deleteButton;
            public CreationViewHolder(View view) {
                super(view);


                thumbnail = (ImageView) view.findViewById(R.id.dVideoIcon);
                name = (TextView) view.findViewById(R.id.dVideoName);
                deleteButton = (ImageView) view.findViewById(R.id.dDelete);
            }
        }

    }
    /**
     * Only shows the empty-state layout; the grid stays attached with an empty adapter.
     */
    @Override
    public void showEmptyState() {
        this.dataNotFoundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new AdView on each call and replaces whatever the container held. The width in
     * pixels comes from the container, or from the screen if the container is still 0, and is
     * divided by density to get dp. For example, 1080 px at density 2.75 gives 392 dp for the
     * anchored adaptive size in the current orientation.
     */
    public static void loadBannerAd(final MyCreationActivity activity) {
        activity.adView = new AdView(activity);

        activity.adView.setAdUnitId(activity.getString(R.string.admob_banner_ads));
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.adView);

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = (float) activity.adContainer.getWidth();
        if (adWidthPixels == 0f) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, (int) (adWidthPixels / density));
        activity.adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adView.loadAd(adRequest);

        // The listener is attached after loadAd has been called.
        activity.adView.setAdListener(new BannerAdListener(activity));
    }
}
