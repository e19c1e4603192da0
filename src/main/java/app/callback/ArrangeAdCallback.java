package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.ArrangeImageActivity;

public class ArrangeAdCallback extends w3.c_2 {
    public final ArrangeImageActivity activity;

    public ArrangeAdCallback(ArrangeImageActivity activity) {
        this.activity = activity;
    }

    /**
     * b(int) hides both the advertisement label and the banner; the int argument is not used.
     */
    @Override
    public void b(int i) {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dAdBanner).setVisibility(View.GONE);
    }

    /**
     * v() hides only the label and leaves the banner as it is.
     */
    @Override
    public void v() {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }
}
