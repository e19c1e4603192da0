/*
 * Handles the confirming button of the video editor's exit dialog. It drops the selected images,
 * flags both the render and the edit as cancelled, cancels notification 1001, hides the content
 * and closes the activity.
 */
package app.callback;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final VideoEditActivity activity;

    public ExitDialogClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.application.selectedImages.clear();
        MyApplication.isVideoCancelled = true;
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
        activity.contentLayout.setVisibility(View.GONE);
        MyApplication.isVideoCancelled = true;
        activity.application.isEditCancelled = true;
        // savedImageList is emptied and then refilled from imageList, so it ends up holding the
        // current images rather than a merge of old and new.
        activity.savedImageList.clear();
        activity.savedImageList.addAll(activity.imageList);
        activity.finish();

    }
}
