/*
 * Forwards a click on its view to the video editor's back handling, so the button behaves like the
 * system back key.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.VideoEditActivity;

public class BackClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public BackClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
