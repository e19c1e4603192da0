package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

import w3.c_2;
import w3.m_2;

public class ImageAdHideListener extends c_2 {

    public final OneImageEffectActivity activity;

    public ImageAdHideListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * Both overrides hide the advertisement label and change nothing else.
     */
    @Override
    public void v() {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }

    @Override
    public void a(m_2 mError) {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }


}
