/*
 * Shows a loaded native ad on the share screen. It builds a TemplateStyle that carries the
 * activity's background, hides the advertisement label and makes the my_template view visible. It
 * then gives the template its styles and, last, the ad itself.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.ShareVideoActivity;
import com.velritro.photoeditor.ly.nativetempltegoogle.TemplateView;

import app.template.TemplateStyle;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ShareNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ShareVideoActivity activity;

    public ShareNativeAdListener(ShareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        final TemplateStyle styles = new TemplateStyle();
        styles.background = activity.background;

        final TemplateView myTemplate = activity.findViewById(R.id.my_template);
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        myTemplate.setVisibility(View.VISIBLE);

        myTemplate.setStyles(styles);
        myTemplate.setNativeAd(nativeAd);
    }
}
