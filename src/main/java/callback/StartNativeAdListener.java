package callback;

import android.view.View;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.StartActivity;
import com.velritro.photoeditor.ly.nativetempltegoogle.TemplateView;

import app.template.TemplateStyle;

/**
 * Shows a loaded native ad on the home screen's template, styled with the screen's background.
 */
public class StartNativeAdListener implements y3.j_2.a_2 {
    public final StartActivity activity;

    public StartNativeAdListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(y3.j_2 nativeAd) {
        final TemplateStyle styles = new TemplateStyle();
        styles.background = activity.background;
        final TemplateView myTemplate = activity.findViewById(R.id.my_template);
        myTemplate.setVisibility(View.VISIBLE);
        myTemplate.setStyles(styles);
        myTemplate.setNativeAd(nativeAd);
    }
}
