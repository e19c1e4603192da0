/*
 * Click handler that makes a view act like the system back key on the image selection screen by
 * calling the activity's onBackPressed.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.ImageSelectActivity;

public class ImageSelectBackClickListener implements View.OnClickListener {
    public final ImageSelectActivity activity;

    public ImageSelectBackClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
