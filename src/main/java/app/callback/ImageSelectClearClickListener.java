/*
 * Clears the whole image selection when tapped: each entry is removed through the app object, then
 * the count label is reset and both lists are refreshed.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.ImageSelectActivity;

public class ImageSelectClearClickListener implements View.OnClickListener {
    public final ImageSelectActivity activity;

    public ImageSelectClearClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Counts down from the last index so that each removal leaves the indices still to be
        // removed unchanged.
        for (int i = activity.app.selectedImages.size(); --i >= 0; ) {
            activity.app.removeSelectedImage(i);
        }
        // The counter resets to "(0)" and both adapters are notified.
        activity.countText.setText("(0)");
        activity.selectedAdapter.notifyDataSetChanged();
        activity.imageAdapter.notifyDataSetChanged();
    }
}
