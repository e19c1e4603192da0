/*
 * A FrameLayout that only stores the native ad and template style handed to it; neither setter
 * touches the layout, so this code adds nothing to the view and draws nothing.
 */
package com.velritro.photoeditor.ly.nativetempltegoogle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.template.TemplateStyle;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Place of a native ad. The ad SDK is a stand-in that never delivers an ad, so this view only
 * keeps what it is given and shows nothing.
 */
public class TemplateView extends FrameLayout {
    public TemplateStyle styles;
    public UnifiedNativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
    }

    /**
     * Two-argument constructor, the one layout inflation calls when the view is declared in XML.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(TemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
