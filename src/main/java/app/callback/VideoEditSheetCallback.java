package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.VideoEditActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Holds the editing activity only; state changes and slides of the sheet change nothing.
 */
public class VideoEditSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final VideoEditActivity activity;

    public VideoEditSheetCallback(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
