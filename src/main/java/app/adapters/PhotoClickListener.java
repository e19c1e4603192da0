/*
 * Handles a tap on a photo cell, depending on the static StartActivity.photoVideoMode. With the
 * mode on, the image is appended to app.selectedImages and its count raised, unless the thumbnail
 * holds no drawable, in which case a toast is shown and nothing else happens; with it off, only
 * the highlight moves. Both paths make the tapped position the adapter's selectedPosition, rebind
 * the old and new cells, and call the adapter's listener if one is set.
 */
package app.adapters;

import android.view.View;
import android.widget.Toast;

import com.velritro.photoeditor.ly.activities.StartActivity;

import models.ViewInfo;

public class PhotoClickListener implements View.OnClickListener {
    public final ViewInfo item;
    public final int position;
    public final PhotoAdapter adapter;
    public final PhotoAdapter.PhotoViewHolder holder;

    public PhotoClickListener(PhotoAdapter photoAdapter, int i, PhotoAdapter.PhotoViewHolder viewHolder, ViewInfo info) {
        adapter = photoAdapter;
        position = i;
        holder = viewHolder;
        item = info;
    }

    @Override
    public void onClick(View view) {
        ItemClickListener<Object> itemClickListener;
        // Kept before selectedPosition is overwritten so the cell that lost the overlay can be
        // rebound.
        int previous = adapter.selectedPosition;
        if (StartActivity.photoVideoMode) {
            adapter.selectedPosition = position;
            // A null drawable means Glide put no image into the thumbnail, so the item is not
            // added.
            if (holder.thumb.getDrawable() == null) {
                Toast.makeText(adapter.app, "Image currpted or not support.", Toast.LENGTH_LONG).show();
                return;
            }
            // Repeated taps add the same ViewInfo again; count records how many times, and
            // PhotoAdapter shows it as the cell label.
            adapter.app.selectedImages.add(item);
            item.count++;
            // Rebinds this cell, to show the new count, and the one highlighted before.
            adapter.notifyItemChanged(position);
            adapter.notifyItemChanged(previous);
            itemClickListener = adapter.listener;
            if (itemClickListener == null) {
                return;
            }
        } else {
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(previous);
            adapter.notifyItemChanged(position);
            itemClickListener = adapter.listener;
            if (itemClickListener == null) {
                return;
            }
        }
        itemClickListener.onItemClick(view, item);
    }
}
