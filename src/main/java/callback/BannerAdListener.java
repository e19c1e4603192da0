package callback;

import android.app.Activity;
import android.view.View;

import com.velritro.photoeditor.ly.R;

/**
 * Banner listener of a screen: when the banner fails to load, its container is hidden.
 */
public class BannerAdListener extends w3.c_2 {
    public final Activity activity;

    public BannerAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int errorCode) {
        activity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
    }
}
