/*
 * Handles the remove button of a selected cell: in preview mode it first pulls app.selectedIndex
 * back, then removes the image at the captured position, calls the adapter's listener if set,
 * shows a toast when the preview minimum is reached, and rebinds all cells so the remove buttons
 * match the new count.
 */
package app.adapters;

import android.view.View;
import android.widget.Toast;

import models.ViewInfo;

public class SelectedClickListener implements View.OnClickListener {
    public final ViewInfo item;
    public final int position;
    public final SelectedAdapter adapter;

    public SelectedClickListener(SelectedAdapter selectedAdapter, int i, ViewInfo info) {
        adapter = selectedAdapter;
        position = i;
        item = info;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity.fromPreview) {
            // Only in preview mode: selectedIndex 5 and position 3 gives min(5, max(0, 2)) = 2;
            // position 0 gives 0.
            adapter.app.selectedIndex = Math.min(adapter.app.selectedIndex, Math.max(0, position - 1));
        }
        adapter.app.removeSelectedImage(position);
        if (adapter.listener != null) {
            adapter.listener.onItemClick(view, item);
        }
        // Tested after the removal: going from 4 images to 3 in preview mode shows the toast, and
        // the rebind below hides all remove buttons.
        if (adapter.isBelowMinimum()) {
            Toast.makeText(adapter.activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataSetChanged();
    }
}
