/*
 * Restores the main panel and hides the options panel on click, undoing what
 * ShowPanelClickListener does.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.VideoEditActivity;

public class HidePanelClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public HidePanelClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mainPanel.setVisibility(View.VISIBLE);
        activity.optionsPanel.setVisibility(View.GONE);
    }
}
