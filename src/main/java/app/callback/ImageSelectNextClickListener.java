/*
 * Leaves image selection once more than two images are chosen. Normally it opens the arrange
 * screen; when the screen was opened from a preview, it returns RESULT_OK to the caller and
 * finishes instead.
 */
package app.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velritro.photoeditor.ly.activities.ArrangeImageActivity;
import com.velritro.photoeditor.ly.activities.ImageSelectActivity;

public class ImageSelectNextClickListener implements View.OnClickListener {
    public final ImageSelectActivity activity;

    public ImageSelectNextClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Two images or fewer only show a toast and stay on this screen; three is the smallest
        // count that proceeds.
        if (activity.app.selectedImages.size() <= 2) {
            Toast.makeText(activity, "Select more than 2 Images for create video", Toast.LENGTH_LONG).show();
        } else if (!activity.fromPreview)
            activity.startActivity(new Intent(activity, ArrangeImageActivity.class));
        else {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
