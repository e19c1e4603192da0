/*
 * Backs a colour grid with an int array of ARGB colours. The count is the array length, items are
 * the boxed colours, and each cell's swatch gets the colour of its position as its background.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velritro.photoeditor.ly.R;

/**
 * Text colour grid of the text screen: one swatch per colour of R.array.textcolorarray.
 */
public class TextColorAdapter extends BaseAdapter {
    public int[] colors;
    public Context context;

    public TextColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its inflated layout and only its swatch background is set again,
        // so a reused cell never keeps the colour of its old position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        }
        convertView.findViewById(R.id.colorItem).setBackgroundColor(colors[position]);
        return convertView;
    }
}
