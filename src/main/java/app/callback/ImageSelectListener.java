/*
 * Reacts to a photo tap in the picker in one of two ways, chosen by the static
 * StartActivity.photoVideoMode flag: it refreshes the multi-pick views, or it sends the single
 * photo to cropping.
 */
package app.callback;

import android.view.View;

import app.adapters.ItemClickListener;
import com.velritro.photoeditor.ly.activities.ImageSelectActivity;
import com.velritro.photoeditor.ly.activities.StartActivity;

import helpers.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import models.ViewInfo;

public class ImageSelectListener implements ItemClickListener<Object> {
    public final ImageSelectActivity activity;

    public ImageSelectListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * In photoVideoMode the photo adapter has already added the image, so the count and the
     * selected strip are refreshed and the strip scrolls to the new last item. Otherwise the tapped
     * photo goes straight to the square crop.
     */
    @Override
    public void onItemClick(View view, ViewInfo item) {
        if (StartActivity.photoVideoMode) {
            int size = activity.app.selectedImages.size();
            // The count shows the size in brackets, e.g. three selected images give "(3)".
            activity.countText.setText(StringUtils.builderOf("(").append(String.valueOf(size)).append(")").toString());
            activity.selectedAdapter.notifyDataSetChanged();
            // size - 1 is the last position of the strip, where the newly added image sits.
            activity.selectedRecycler.scrollToPosition(size - 1);
            return;
        }
        // startCrop takes a list, so the one tapped file is wrapped in a list with a single item.
        List<File> files = new ArrayList<>();
        files.add(new File(item.path));
        ImageSelectActivity.startCrop(activity, files);
    }
}
