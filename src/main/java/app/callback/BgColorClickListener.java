/*
 * Handles background colour taps on the text screen. The grid position indexes the activity's
 * static bgColors array, so the grid must list the same colours in the same order.
 */
package app.callback;

import android.view.View;
import android.widget.AdapterView;

import com.velritro.photoeditor.ly.activities.TextStickerActivity;

public class BgColorClickListener implements AdapterView.OnItemClickListener {

    public final TextStickerActivity activity;

    public BgColorClickListener(TextStickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Fills the text layout, which Done captures, with the tapped entry of bgColors; the first
     * entry is transparent.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.editTextLayout.setBackgroundColor(TextStickerActivity.bgColors[position]);
    }
}
