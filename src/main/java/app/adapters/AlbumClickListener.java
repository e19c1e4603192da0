/*
 * Handles a tap on an album thumbnail by storing that album as app.selectedAlbum, passing the
 * album's first image to the adapter's itemListener if one is set, then rebinding every row.
 */
package app.adapters;

import android.view.View;

import models.ViewInfo;

public class AlbumClickListener implements View.OnClickListener {
    public final ViewInfo item;
    public final AlbumAdapter adapter;
    public final String albumName;

    public AlbumClickListener(AlbumAdapter albumAdapter, String albumName, ViewInfo info) {
        adapter = albumAdapter;
        this.albumName = albumName;
        item = info;
    }

    @Override
    public void onClick(View view) {
        // Written before the callback runs, so the listener already sees the new album.
        adapter.app.selectedAlbum = albumName;
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemClick(view, item);
        }
        adapter.notifyDataSetChanged();
    }
}
