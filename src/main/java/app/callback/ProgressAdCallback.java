/*
 * When an ad fails to load on the progress screen, shows the layout view and hides the
 * advertisement label; other ad events keep AdListener's empty defaults.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.ProgressActivity;

import com.google.android.gms.ads.AdListener;

public class ProgressAdCallback extends AdListener {
    public final ProgressActivity activity;

    public ProgressAdCallback(ProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        activity.findViewById(R.id.layout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }
}
