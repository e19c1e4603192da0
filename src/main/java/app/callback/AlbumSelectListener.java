/*
 * Handles a tap on an album in the image picker by rebinding the photo grid, since the chosen
 * album is already stored before this runs.
 */
package app.callback;

import android.view.View;

import app.adapters.ItemClickListener;
import com.velritro.photoeditor.ly.activities.ImageSelectActivity;

import models.ViewInfo;

public class AlbumSelectListener implements ItemClickListener<Object> {
    public final ImageSelectActivity activity;

    public AlbumSelectListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * app.selectedAlbum already holds the tapped album, so the photo grid is rebound to show its
     * images from the top.
     */
    @Override
    public void onItemClick(View view, ViewInfo item) {
        activity.imageAdapter.notifyDataSetChanged();
        // Going back to position 0 keeps the grid from staying at the scroll offset of the album
        // shown before.
        activity.imageRecycler.scrollToPosition(0);
    }
}
