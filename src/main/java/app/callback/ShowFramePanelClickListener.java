/*
 * Opens the frame panel of the single-image editor. hideEditPanels runs before the panel is made
 * visible, so the frame list never opens on top of another panel.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

public class ShowFramePanelClickListener implements View.OnClickListener {

    public final OneImageEffectActivity activity;

    public ShowFramePanelClickListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the other edit panels first, so the frame list is shown on its own.
     */
    @Override
    public final void onClick(View view) {
        activity.hideEditPanels();
        activity.frameLayout.setVisibility(View.VISIBLE);
    }
}
