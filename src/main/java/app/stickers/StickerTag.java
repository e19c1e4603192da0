/*
 * The sticker view compares index with StickerStore.selectedIndex to decide whether it shows its
 * controls.
 */
package app.stickers;

/**
 * Tag set on a sticker view: the sticker's position in StickerStore.stickers and its text.
 */
public class StickerTag {
    public int index;
    public String text;

    public StickerTag(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
