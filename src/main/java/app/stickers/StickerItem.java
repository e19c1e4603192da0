/*
 * Pairs a placed sticker view with an index, so code walking StickerStore.stickers can reach each
 * view.
 */
package app.stickers;

import com.velritro.photoeditor.ly.TextStrickers.ClgSingleFingerView;

/**
 * A sticker placed on the editor: its view and its position in StickerStore.stickers.
 */
public class StickerItem {
    public ClgSingleFingerView stickerView;
    public int index;

    public StickerItem(ClgSingleFingerView stickerView, int index) {
        this.stickerView = stickerView;
        this.index = index;
    }
}
