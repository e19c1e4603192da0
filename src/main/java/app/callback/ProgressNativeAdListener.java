/*
 * Shows a loaded native ad on the progress screen. It builds a TemplateStyle that carries the
 * activity's background and makes the my_template view visible. It hides the advertisement label,
 * then gives the template its styles and, last, the ad itself.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.ProgressActivity;
import com.velritro.photoeditor.ly.nativetempltegoogle.TemplateView;

import app.template.TemplateStyle;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ProgressNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ProgressActivity activity;

    public ProgressNativeAdListener(ProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        final TemplateStyle styles = new TemplateStyle();
        styles.background = activity.background;

        final TemplateView myTemplate = activity.findViewById(R.id.my_template);
        myTemplate.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);

        myTemplate.setStyles(styles);
        myTemplate.setNativeAd(nativeAd);
    }
}
