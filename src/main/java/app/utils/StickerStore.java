/*
 * Holds static state shared by every sticker view and editor screen: the placed stickers, the
 * selected position and the ids the sticker panel offers. None of it belongs to one activity, so
 * it lasts as long as the process.
 */
package app.utils;

import com.velritro.photoeditor.ly.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.stickers.StickerItem;

/**
 * The stickers placed on the current editor, the one selected, and the images the sticker panel
 * offers.
 */
public class StickerStore {
    public static ArrayList<StickerItem> stickers = new ArrayList<>();
    /**
     * Position in stickers of the selected sticker, -1 for none.
     */
    public static int selectedIndex = -1;
    /**
     * Drawable resource ids shown in the sticker panel.
     */
    public static ArrayList<Integer> galleryItems = new ArrayList<>(Arrays.asList(
            R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4,
            R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8,
            R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11, R.drawable.sticker12));

    /**
     * Forgets every placed sticker; run when an editor opens.
     */
    public static void reset() {
        // selectedIndex is reset together with the list. A new sticker with a matching index would
        // otherwise open with its controls shown.
        stickers.clear();
        selectedIndex = -1;
    }
}
