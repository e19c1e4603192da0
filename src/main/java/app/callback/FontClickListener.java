/*
 * Handles font taps on the text screen. The grid position indexes the activity's fontPaths, and
 * the edit text takes the typeface at that path.
 */
package app.callback;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

import com.velritro.photoeditor.ly.activities.TextStickerActivity;

public class FontClickListener implements AdapterView.OnItemClickListener {

    public final TextStickerActivity activity;

    public FontClickListener(TextStickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the text in the font at the tapped position of fontPaths (asset paths under fonts/).
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The font file is read from the assets again on every tap.
        activity.editText.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.fontPaths[position]));
    }
}
