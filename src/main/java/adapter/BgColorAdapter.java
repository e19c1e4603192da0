/*
 * Reuses the text colour grid unchanged for background swatches, so each cell's view is filled
 * with the colour at its position.
 */
package adapter;

import android.content.Context;

/**
 * Background grid of the text screen: one swatch per colour of R.array.textcolorbgarray, drawn
 * the same way as the text colour grid.
 */
public class BgColorAdapter extends TextColorAdapter {
    public BgColorAdapter(int[] colors, Context context) {
        super(colors, context);
    }
}
