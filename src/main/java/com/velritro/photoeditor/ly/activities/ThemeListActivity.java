/*
 * Shows a screen with a vertical list, a data-found layout and a back button that closes the
 * activity.
 */
package com.velritro.photoeditor.ly.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.R;

import androidx.appcompat.app.AppCompatActivity;

public class ThemeListActivity extends AppCompatActivity {
    public ImageView backButton;
    public Context context;
    public LinearLayout dataFoundLayout;
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_store);

        this.context = this;
        this.dataFoundLayout = (LinearLayout) findViewById(R.id.dDatafound);
        this.recyclerView = (RecyclerView) findViewById(R.id.dDataListRecyclerview);

        // A GridLayoutManager with one column, vertical and not reversed, lays items out as a
        // plain top-to-bottom list.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please wait...");


        this.backButton = (ImageView) findViewById(R.id.dBack);
        // The back arrow only finishes this activity and sets no result.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ThemeListActivity.this.finish();
            }
        });


    }
}
