/*
 * Starts an intent through the given view's context, so the caller needs no activity reference.
 */
package util;

import android.content.Intent;
import android.view.View;

/**
 * Starts activities from a view.
 */
public class ActivityStarter {

    /**
     * Starts the intent from the context of the given view.
     */
    public static void launch(View view, Intent intent) {
        view.getContext().startActivity(intent);
    }
}
