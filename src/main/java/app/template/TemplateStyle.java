/*
 * Carries a single background drawable, copied from the home screen before the template is styled.
 */
package app.template;

import android.graphics.drawable.ColorDrawable;

/**
 * Look of a native ad template.
 */
public class TemplateStyle {
    public ColorDrawable background;
}
