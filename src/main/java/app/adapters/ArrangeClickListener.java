/*
 * Handles the remove button of one arrange cell: adjusts app.selectedIndex, raises
 * MyApplication.needsRefresh, removes the image at the captured position from the shared
 * selection, calls the adapter's listener if set and rebinds all cells.
 */
package app.adapters;

import android.view.View;

import com.velritro.photoeditor.ly.Utill.MyApplication;

import models.ViewInfo;

public class ArrangeClickListener implements View.OnClickListener {
    public final ViewInfo item;
    public final int position;
    public final ArrangeImageAdapter adapter;

    public ArrangeClickListener(ArrangeImageAdapter arrangeAdapter, int i, ViewInfo info) {
        adapter = arrangeAdapter;
        position = i;
        item = info;
    }

    @Override
    public void onClick(View view) {
        // Keeps selectedIndex at most one before the removed slot: selectedIndex 4 and position 2
        // gives min(4, max(0, 1)) = 1; removing position 0 gives 0; selectedIndex 1 and position 5
        // stays 1.
        adapter.app.selectedIndex = Math.min(adapter.app.selectedIndex, Math.max(0, position - 1));
        MyApplication.needsRefresh = true;
        adapter.app.removeSelectedImage(position);
        if (adapter.listener != null) {
            adapter.listener.onItemClick(view, item);
        }
        adapter.notifyDataSetChanged();
    }
}
