/*
 * Handles text colour taps on the text screen. The grid position indexes the static textColors
 * array, so the grid must be built from that same array in the same order.
 */
package app.callback;

import android.view.View;
import android.widget.AdapterView;

import com.velritro.photoeditor.ly.activities.TextStickerActivity;

public class TextColorClickListener implements AdapterView.OnItemClickListener {

    public final TextStickerActivity activity;

    public TextColorClickListener(TextStickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Colours the text with the tapped entry of textColors.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.editText.setTextColor(TextStickerActivity.textColors[position]);
    }
}
