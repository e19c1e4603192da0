/*
 * Click handler for the arrange screen's start control; it keeps the activity given at
 * construction and hands it to the static finishing step when tapped.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.ArrangeImageActivity;

public class ArrangeStartClickListener implements View.OnClickListener {
    public final ArrangeImageActivity activity;

    public ArrangeStartClickListener(ArrangeImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to the static finishArranging and passes this listener's activity.
     */
    @Override
    public void onClick(View view) {
        ArrangeImageActivity.finishArranging(activity);
    }
}
