/*
 * Swaps the main panel for the options panel on click, and HidePanelClickListener swaps them back.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.VideoEditActivity;

public class ShowPanelClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public ShowPanelClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mainPanel.setVisibility(View.GONE);
        activity.optionsPanel.setVisibility(View.VISIBLE);
    }
}
