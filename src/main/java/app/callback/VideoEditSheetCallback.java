package app.callback;

import com.velritro.photoeditor.ly.activities.VideoEditActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Holds the editing activity only; nothing is overridden, so base-class behaviour applies.
 */
public class VideoEditSheetCallback extends BottomSheetBehavior.d_2 {

    public final VideoEditActivity activity;

    public VideoEditSheetCallback(VideoEditActivity activity) {
        this.activity = activity;
    }
}
