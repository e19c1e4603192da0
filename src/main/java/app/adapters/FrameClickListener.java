/*
 * On a tap, makes its position the adapter's selected frame, reports the position and its resource
 * id, -1 for the first entry, to the activity, then rebinds all cells so only the new one shows
 * the check.
 */
package app.adapters;

import android.view.View;

public class FrameClickListener implements View.OnClickListener {
    public final FrameAdapter adapter;
    public final int position;

    public FrameClickListener(FrameAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.selected = position;
        adapter.listener.onFrameSelected(position, adapter.frameResIds[position]);
        adapter.notifyDataSetChanged();
    }
}
