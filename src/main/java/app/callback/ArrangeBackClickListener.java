/*
 * Click handler that makes a view act like the system back key on the arrange screen by calling
 * the activity's onBackPressed.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.ArrangeImageActivity;

public class ArrangeBackClickListener implements View.OnClickListener {
    public final ArrangeImageActivity activity;

    public ArrangeBackClickListener(ArrangeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
