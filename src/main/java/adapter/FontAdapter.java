/*
 * Feeds a grid with one cell per font asset path. getView inflates a cell only when no recycled
 * one is given, then loads the typeface for the cell's position onto the cell's sample text.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velritro.photoeditor.ly.R;

/**
 * Font grid of the text screen: each cell writes a sample in the font at the asset path of its
 * position.
 */
public class FontAdapter extends BaseAdapter {
    public String[] fontPaths;
    public Context context;

    public FontAdapter(String[] fontPaths, Context context) {
        this.fontPaths = fontPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only its typeface changes, so the sample text
        // itself always comes from the item_font layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        }
        TextView sample = convertView.findViewById(R.id.fontItem);
        // The font file is read from the assets again every time a cell is bound, so scrolling
        // back to a cell loads its font once more.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
        return convertView;
    }
}
