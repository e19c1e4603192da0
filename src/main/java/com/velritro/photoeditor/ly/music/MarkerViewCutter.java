/*
 * Draws one of two draggable marker sprites and passes touch, key and focus input on to a
 * MarkerListener. The constructor loads two sprites at 90 by 90, and markerId, which the
 * overridden getId returns, chooses which sprite onDraw paints and at what height. Touch events
 * send the raw screen x position for drag start and drag moves, plus a drag end. D-pad keys move
 * the marker by a step that grows while the key is held. setListener must be called before touch
 * input arrives, because the touch path calls the listener without a null check.
 */
package com.velritro.photoeditor.ly.music;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velritro.photoeditor.ly.R;

import java.util.List;
import java.util.Vector;

import androidx.appcompat.widget.AppCompatImageView;

import model.MarkerSprite;

public class MarkerViewCutter extends AppCompatImageView {
    /**
     * Set to -1 until setMarkerId is called; in onDraw, 0 picks the first sprite and any other
     * value picks the second.
     */
    public int markerId;
    public MarkerListener listener;
    public List<MarkerSprite> markers;
    public int keyPressCount;

    public MarkerViewCutter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.markerId = -1;
        setFocusable(true);
        Resources resources = getResources();
        Vector<MarkerSprite> vector = new Vector<>();
        for (int i = 0; i < 2; i++) {
            MarkerSprite markerSprite = new MarkerSprite();
            // Index 0 uses group1 and index 1 uses group2, each scaled to 90 by 90 without
            // filtering.
            markerSprite.setBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, i == 0 ? R.drawable.group1 : R.drawable.group2), 90, 90, false));
            vector.add(markerSprite);
        }
        this.markers = vector;
        this.keyPressCount = 0;
        this.listener = null;
    }

    public void onDraw(Canvas canvas) {
        Bitmap bitmap;
        float x;
        int height;
        if (!this.markers.isEmpty()) {
            // Marker 0 is drawn with its top at a quarter of the canvas height, and any other id
            // at half. On a 200-pixel canvas, the tops are at 50 and 100. x is the sprite's x plus
            // half its width.
            if (getId() == 0) {
                MarkerSprite markerSprite = this.markers.get(0);
                bitmap = markerSprite.bitmap;
                x = (float) ((markerSprite.width / 2) + markerSprite.x);
                height = canvas.getHeight() / 2;
            } else {
                MarkerSprite markerSprite = this.markers.get(1);
                bitmap = markerSprite.bitmap;
                x = (float) ((markerSprite.width / 2) + markerSprite.x);
                height = canvas.getHeight();
            }
            canvas.drawBitmap(bitmap, x, height / 2, null);
        }
        // The listener is told after every draw, whether or not a sprite was painted.
        if (this.listener != null) {
            this.listener.onRedraw();
        }
    }

    /**
     * Overrides View.getId to return markerId instead of the layout id, so onDraw and any caller
     * of getId see the marker id.
     */
    public int getId() {
        return this.markerId;
    }

    /**
     * The listener hears about a focus gain before the superclass updates the view's focus state.
     */
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (this.listener != null) {
                this.listener.onFocused(this);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The step grows the longer the key is held down.
        this.keyPressCount++;
        // The step is floor(sqrt(count/2 + 1)) with integer halving. Counts 1 and 2 give 1, count
        // 6 gives 2, and count 16 gives 3.
        int sqrt = (int) Math.sqrt((double) ((this.keyPressCount / 2) + 1));
        if (this.listener != null) {
            // Other keys, or a null listener, fall through to super.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                this.listener.onMoveLeft(this, sqrt);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.listener.onMoveRight(this, sqrt);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.listener.onSelect(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Any key release resets the count, so the next press starts again at step 1.
        this.keyPressCount = 0;
        if (this.listener != null) {
            this.listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action codes 0, 1 and 2 are MotionEvent DOWN, UP and MOVE. Other actions, such as
        // cancel, are consumed without a callback.
        if (action == 0) {
            // Taking focus on touch also triggers onFocused through onFocusChanged.
            requestFocus();
            this.listener.onDragStart(this, motionEvent.getRawX());
            return true;
        } else if (action == 1) {
            this.listener.onDragEnd(this);
            return true;
        } else if (action != 2) {
            return true;
        } else {
            this.listener.onDrag(this, motionEvent.getRawX());
            return true;
        }
    }

    public void setListener(MarkerListener markerListener) {
        this.listener = markerListener;
    }

    public void setMarkerId(int i) {
        this.markerId = i;
    }

    /**
     * Each callback that receives the marker view lets one listener serve both markers. The move
     * callbacks carry the step computed in onKeyDown.
     */
    public interface MarkerListener {
        void onDrag(MarkerViewCutter markerView, float f);

        void onDragEnd(MarkerViewCutter markerView);

        void onDragStart(MarkerViewCutter markerView, float f);

        void onFocused(MarkerViewCutter markerView);

        void onKeyReleased();

        void onMoveLeft(MarkerViewCutter markerView, int i);

        void onMoveRight(MarkerViewCutter markerView, int i);

        void onRedraw();

        void onSelect(MarkerViewCutter markerView);
    }
}
