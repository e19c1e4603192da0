/*
 * Opens the sticker panel of the single-image editor. Each opening builds a new GalleryAdapter
 * over the shared list of sticker resource ids.
 */
package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

import app.adapters.GalleryAdapter;
import app.utils.StickerStore;

public class ShowStickerPanelClickListener implements View.OnClickListener {

    public final OneImageEffectActivity activity;

    public ShowStickerPanelClickListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the sticker panel on its own, filled from StickerStore.galleryItems; a tapped sticker
     * is added to the preview by ImageStickerItemListener.
     */
    @Override
    public final void onClick(View view) {
        activity.hideEditPanels();
        activity.stickerLayout.setVisibility(View.VISIBLE);
        // Because the adapter is new on every opening, its listener must be attached again each
        // time. The listener is set in this same click handler, so it is in place before the next
        // tap is handled.
        activity.galleryAdapter = new GalleryAdapter(StickerStore.galleryItems, activity);
        activity.stickerRecycler.setAdapter(activity.galleryAdapter);
        activity.galleryAdapter.listener = new ImageStickerItemListener(activity);
    }
}
