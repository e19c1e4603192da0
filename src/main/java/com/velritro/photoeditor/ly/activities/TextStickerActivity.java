/*
 * Lets the user type text, style it through font, color, background, shadow and opacity tabs, and
 * returns the styled text as a bitmap. onCreate loads two color arrays from resources and the font
 * files from the assets folder into three grids, and each grid's click listener is given the
 * activity itself. Every tab button goes through onClick to showPanel, which keeps exactly one
 * style panel visible, starting with fonts. The done button draws the text layout into the static
 * resultBitmap, sets RESULT_OK and finishes, so the caller reads the image from that static field
 * once the result arrives.
 */
package com.velritro.photoeditor.ly.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.velritro.photoeditor.ly.R;

import adapter.BgColorAdapter;
import adapter.FontAdapter;
import adapter.TextColorAdapter;

import app.callback.BgColorClickListener;
import app.callback.FontClickListener;
import app.callback.TextColorClickListener;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class TextStickerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so the launching screen can still read the snapshot after this activity finishes; it
     * is replaced on each successful done press.
     */
    public static Bitmap resultBitmap;
    /**
     * Filled in onCreate from the textcolorarray and textcolorbgarray resources and handed to the
     * grid adapters; being static, they are shared by every instance and replaced by the latest
     * onCreate.
     */
    public static int[] bgColors, textColors;
    public Button yesButton,noButton;
    public GridView fontGrid, colorGrid, bgGrid;
    public EditText editText;
    public ImageView doneButton;
    public LinearLayout fontsPanel, colorPanel, editTextLayout, shadowPanel, opacityPanel, bgPanel;
    /**
     * Last progress reported by the opacity seek bar, in the range 0 to 255.
     */
    public int opacity;
    /**
     * Asset paths of the form fonts/name, relative to the assets root, one for each file in the
     * fonts folder.
     */
    public String[] fontPaths;
    public ProgressDialog progressDialog;
    public SeekBar opacitySeekBar;
    public Context context;
    public ProgressBar progressBar;


    @Override
    public void onBackPressed() {
        BackPressHelper.handle();
    }

    /**
     * Every tap on a tab or on done first dismisses the soft keyboard, whichever view holds focus.
     */
    public void onClick(View view) {

        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        switch (view.getId()) {

             case R.id.dBg:
                showPanel(bgPanel);
                return;
             case R.id.dColor:
                showPanel(colorPanel);
                return;
             case R.id.dDone:

                InputMethodManager inputMethodManager =  (InputMethodManager) getSystemService("input_method");

                View _currentFocus = getCurrentFocus();

                // Falls back to a new View so the window-token lookup has an object to call when
                // nothing has focus.
                if (_currentFocus == null) {
                    _currentFocus = new View(this);
                }
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(_currentFocus.getWindowToken(), 0);
                }


                // Empty text ends the action with a toast, leaving the done button visible and the
                // activity open.
                if (editText.length() == 0) {
                    Toast.makeText(this, "Please Enter Some Text", Toast.LENGTH_SHORT).show();
                    return;
                }
                doneButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Hiding the cursor and clearing focus before drawing keeps the cursor out of the
                // captured image.
                editText.setCursorVisible(false);
                editText.clearFocus();

                InputMethodManager inputMethodManager1 = (InputMethodManager) getSystemService("input_method");
                View _currentFocus1 = getCurrentFocus();

                if (_currentFocus1 == null) {
                    _currentFocus1 = new View(this);
                }

                if (inputMethodManager1 != null) {
                    inputMethodManager1.hideSoftInputFromWindow(_currentFocus1.getWindowToken(), 0);
                }


                // Draws the layout with its current styling into an ARGB_8888 bitmap of the
                // layout's current size; the layout must already be measured, since createBitmap
                // rejects a zero width or height.
                Bitmap createBitmap = Bitmap.createBitmap(editTextLayout.getWidth(), editTextLayout.getHeight(), Bitmap.Config.ARGB_8888);
                editTextLayout.draw(new Canvas(createBitmap));
                resultBitmap = createBitmap;
                // RESULT_OK tells the caller that resultBitmap now holds the new sticker image.
                setResult(RESULT_OK);
                finish();
                return;
             case R.id.dFont:
                showPanel(fontsPanel);
                return;
             case R.id.dOpacity:
                showPanel(opacityPanel);
                return;
             case R.id.dShadow:
                showPanel(shadowPanel);

                // The yes and no listeners are attached here, each time the shadow tab is opened.
                // Yes draws a black shadow of radius 3, offset one pixel left and one down; no
                // sets radius 0, which removes the shadow layer.
                yesButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        editText.setShadowLayer(3.0f, -1.0f, 1.0f, getResources().getColor(R.color.black));
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        editText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);

                    }
                });


            return;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_text);
        this.context = this;

        ((ImageView) findViewById(R.id.dBack)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        this.progressBar = (ProgressBar) findViewById(R.id.dProgressBar);
        this.progressBar.setVisibility(View.GONE);

        ((LinearLayout) findViewById(R.id.dFont)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.dColor)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.dShadow)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.dBg)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.dOpacity)).setOnClickListener(this);


        this.doneButton = (ImageView) findViewById(R.id.dDone);
        this.doneButton.setOnClickListener(this);

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please wait...");

        // Entries that are not colors read as 0, transparent black, because 0 is the default
        // passed to getColor.
        TypedArray obtainTypedArray = getApplication().getResources().obtainTypedArray(R.array.textcolorarray);
        this.textColors = new int[obtainTypedArray.length()];
        int length = this.textColors.length;
        for (int i = 0; i < length; i++) {
            this.textColors[i] = obtainTypedArray.getColor(i, 0);
        }
        // The typed array is recycled right after copying, so only the int copy stays in use.
        obtainTypedArray.recycle();
        TypedArray obtainTypedArray2 = getApplication().getResources().obtainTypedArray(R.array.textcolorbgarray);
        this.bgColors = new int[obtainTypedArray2.length()];
        int length2 = this.bgColors.length;
        for (int i2 = 0; i2 < length2; i2++) {
            this.bgColors[i2] = obtainTypedArray2.getColor(i2, 0);
        }
        obtainTypedArray2.recycle();

        this.editTextLayout = (LinearLayout) findViewById(R.id.dEditTextLayout);
        this.fontsPanel = (LinearLayout) findViewById(R.id.dFontsLayout);
        this.colorPanel = (LinearLayout) findViewById(R.id.dTextColorLayout);
        this.opacityPanel = (LinearLayout) findViewById(R.id.dTextOpacityLayout);
        this.shadowPanel = (LinearLayout) findViewById(R.id.dShadowLayout);
        this.bgPanel = (LinearLayout) findViewById(R.id.dTextBgLayout);
        this.fontGrid = (GridView) findViewById(R.id.dFontGridView);
        this.colorGrid = (GridView) findViewById(R.id.dTextColorGridView);
        this.bgGrid = (GridView) findViewById(R.id.dTextBgGridView);
        this.editText = (EditText) findViewById(R.id.dEditText);


        // Focuses the text field and requests the keyboard with flag 1, an implicit show request,
        // so typing can start at once.
        this.editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        inputMethodManager.showSoftInput(this.editText, 1);
        this.opacitySeekBar = (SeekBar) findViewById(R.id.dOpacitySeekbar);
        // Starts the bar fully opaque. This runs before the listener is attached, so opacity stays
        // 0 until the bar reports a change.
        this.opacitySeekBar.setProgress(255);
        try {
            // list returns bare file names, so each one gets the fonts/ prefix to become a full
            // asset path for the font adapter. If listing fails, the font grid gets no adapter.
            this.fontPaths = getAssets().list("fonts");
            if (this.fontPaths != null) {
                for (int i4 = 0; i4 < this.fontPaths.length; i4++) {
                    this.fontPaths[i4] = "fonts/" + this.fontPaths[i4];
                }
                this.fontGrid.setAdapter(new FontAdapter(this.fontPaths, this));
                this.fontGrid.setOnItemClickListener(new FontClickListener(this));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (this.textColors != null) {
            this.colorGrid.setAdapter(new TextColorAdapter(this.textColors, this));
            this.colorGrid.setOnItemClickListener(new TextColorClickListener(this));
        }
        if (this.bgColors != null) {
            this.bgGrid.setAdapter(new BgColorAdapter(this.bgColors, this));
            this.bgGrid.setOnItemClickListener(new BgColorClickListener(this));
        }
        showPanel(this.fontsPanel);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 255 linearly onto view alpha; for example, 128 gives about
                // 0.50.
                TextStickerActivity.this.editText.setAlpha(((float) progress) / 255.0f);
                TextStickerActivity.this.opacity = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // These buttons get their click listeners only when the shadow tab is opened in onClick.
        this.yesButton= (Button) findViewById(R.id.dYes);
        this.noButton= (Button) findViewById(R.id.dNo);
    }

    /**
     * Hides all five panels and then shows the one passed in. Because the requested panel is made
     * visible last, it stays visible even when it is one of the five just hidden.
     */
    public final void showPanel(LinearLayout linearLayout) {
        this.colorPanel.setVisibility(View.GONE);
        this.fontsPanel.setVisibility(View.GONE);
        this.bgPanel.setVisibility(View.GONE);
        this.opacityPanel.setVisibility(View.GONE);
        this.shadowPanel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the done button back and hides the progress bar, undoing the state set by a done press
     * when the activity is shown again; the null check guards views not yet found.
     */
    public void onResume() {
        super.onResume();
        if (this.progressBar != null && this.doneButton != null) {
            this.progressBar.setVisibility(View.GONE);
            this.doneButton.setVisibility(View.VISIBLE);
        }
    }
}
