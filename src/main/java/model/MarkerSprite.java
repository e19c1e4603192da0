/*
 * Pairs a marker bitmap with an x position; setBitmap keeps width equal to the bitmap's width, so
 * set the bitmap rather than width alone.
 */
package model;

import android.graphics.Bitmap;

/**
 * One marker image with its horizontal place. The width follows the bitmap that is set.
 */
public class MarkerSprite {
    public Bitmap bitmap;
    public int x;
    public int width;

    /**
     * Keeps the bitmap and takes its width, so a 90x90 bitmap gives width 90.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
    }
}
