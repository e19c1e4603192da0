/*
 * Runs when the home screen's native ad has loaded. It builds a style from the activity's
 * background drawable, makes the template view visible, styles it and then hands it the ad.
 */
package callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.StartActivity;
import com.velritro.photoeditor.ly.nativetempltegoogle.TemplateView;

import app.template.TemplateStyle;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Shows a loaded native ad on the home screen's template, styled with the screen's background.
 */
public class StartNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final StartActivity activity;

    public StartNativeAdListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        final TemplateStyle styles = new TemplateStyle();
        styles.background = activity.background;
        final TemplateView myTemplate = activity.findViewById(R.id.my_template);
        // Visibility is set here, so the template is shown only after an ad has arrived.
        myTemplate.setVisibility(View.VISIBLE);
        myTemplate.setStyles(styles);
        // The styles are applied before the ad is set.
        myTemplate.setNativeAd(nativeAd);
    }
}
