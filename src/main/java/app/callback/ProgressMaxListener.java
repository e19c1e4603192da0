/*
 * On any item click, sets the seek bar maximum to 30 steps per gap between images. For example, 5
 * images give (5-1)*30 = 120, and a single image gives 0.
 */
package app.callback;

import android.view.View;

import app.adapters.ItemClickListener;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;

import models.ViewInfo;

public class ProgressMaxListener implements ItemClickListener<Object> {
    public final VideoEditActivity activity;

    public ProgressMaxListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, ViewInfo item) {
        activity.seekBar.setMax((activity.imageList.size() - 1) * 30);
    }
}
