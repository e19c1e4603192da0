/*
 * Hides the edit panels through the activity, then makes editLayout visible, switching the effect
 * screen to that panel.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

public class ShowImagePanelClickListener implements View.OnClickListener {

    public final OneImageEffectActivity activity;

    public ShowImagePanelClickListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideEditPanels();
        activity.editLayout.setVisibility(View.VISIBLE);
    }
}
