/*
 * Leaves the single-image editor for the text screen. The edit panels are closed and the preview
 * is stopped first, so nothing plays while the text is being made.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;
import com.velritro.photoeditor.ly.activities.TextStickerActivity;

public class ShowTextPanelClickListener implements View.OnClickListener {

    public final OneImageEffectActivity activity;

    public ShowTextPanelClickListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * Stops the preview and opens the text screen; request code 5555 brings its bitmap back as a
     * new sticker.
     */
    @Override
    public final void onClick(View view) {
        activity.hideEditPanels();
        activity.playbackTimer.stopPlaybackWithFade();
        activity.startActivityForResult(new Intent(activity, TextStickerActivity.class), 5555);
    }
}
