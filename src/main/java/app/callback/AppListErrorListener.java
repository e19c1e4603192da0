/*
 * Hides the linAds section of the start screen when the Volley request for the app list fails, so
 * a failed download does not leave an empty list section showing.
 */
package app.callback;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.StartActivity;

public class AppListErrorListener implements Response.ErrorListener {
    public final StartActivity activity;

    public AppListErrorListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.findViewById(R.id.linAds).setVisibility(View.GONE);
    }
}
