/*
 * Keeps the image picker's counter and photo grid in step after an image is removed from the
 * selected strip; the tapped item itself is not read.
 */
package app.callback;

import android.view.View;

import app.adapters.ItemClickListener;
import com.velritro.photoeditor.ly.activities.ImageSelectActivity;

import helpers.StringUtils;

import models.ViewInfo;

public class SelectedImageClickListener implements ItemClickListener<Object> {
    public final ImageSelectActivity activity;

    public SelectedImageClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs after an image left the selected strip: the count shows the new size and the photo
     * grid is rebound, so the removed image's own count goes down.
     */
    @Override
    public void onItemClick(View view, ViewInfo item) {
        // Uses the same "(n)" format as when an image is added, e.g. two images left show "(2)".
        activity.countText.setText(StringUtils.builderOf("(").append(String.valueOf(activity.app.selectedImages.size())).append(")").toString());
        activity.imageAdapter.notifyDataSetChanged();
    }
}
