/*
 * When an ad fails to load on the share screen, hides both the layout view and the advertisement
 * label, whereas the progress screen shows its layout in the same case.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.ShareVideoActivity;

import com.google.android.gms.ads.AdListener;

public class ShareAdCallback extends AdListener {
    public final ShareVideoActivity activity;

    public ShareAdCallback(ShareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        activity.findViewById(R.id.layout).setVisibility(View.GONE);
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }
}
