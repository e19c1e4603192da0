/*
 * Hides the edit panels through the activity, then makes effectLayout visible, so that panel opens
 * after the others are put away.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

public class ShowAudioPanelClickListener implements View.OnClickListener {

    public final OneImageEffectActivity activity;

    public ShowAudioPanelClickListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideEditPanels();
        activity.effectLayout.setVisibility(View.VISIBLE);

    }
}
