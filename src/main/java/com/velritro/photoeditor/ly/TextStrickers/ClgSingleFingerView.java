/*
 * Keeps a sticker's pose as a centre, a scale and an angle, and turns it into one Matrix that
 * drawing and hit tests both use, so what is seen and what can be touched agree. A touch first
 * tests the two corner controls, but only while they are shown, and then tests the sticker body by
 * mapping the point back through the inverse matrix. Selection lives in StickerStore.selectedIndex
 * and is matched against the StickerTag set as the view's tag. Placement waits for the first
 * non-zero size.
 */
package com.velritro.photoeditor.ly.TextStrickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.stickers.StickerTag;
import app.utils.StickerStore;

/**
 * One sticker on the editor preview. It covers its parent and draws its drawable at its own
 * place, size and angle. One finger on the sticker moves it; the control at the bottom-right
 * corner turns and scales it around its centre; the control at the top-left corner removes it.
 * Only the selected sticker shows its outline and controls, and hideControls() takes them away
 * before the preview is captured. Touches outside the sticker go on to the views beneath.
 */
public class ClgSingleFingerView extends View {
    /**
     * Touch state kept between events: MODE_MOVE drags, MODE_ROTATE turns and scales, and
     * MODE_NONE ignores moves.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_MOVE = 1;
    public static final int MODE_ROTATE = 2;

    public Drawable drawable;
    /**
     * Centre of the sticker in view coordinates; set on the first refresh after layout.
     */
    public float centerX, centerY;
    /**
     * False until the sticker has been centred and sized; until then, drawing and touches do
     * nothing.
     */
    public boolean placed = false;
    /**
     * Factor from the drawable's intrinsic pixels to view pixels.
     */
    public float scale = 1f;
    /**
     * Clockwise angle in degrees.
     */
    public float angle = 0f;
    public boolean controlsVisible = true;
    /**
     * Radius of the corner discs; a touch within 1.5 times this radius of a corner counts as
     * hitting that control.
     */
    public float controlRadius;

    public int mode = MODE_NONE;
    /**
     * Last touch point in MODE_MOVE, so each move adds only the change since the previous event.
     */
    public float lastX, lastY;
    /**
     * Snapshot taken when a turn starts: the finger's distance and angle from the centre and the
     * pose at that moment. Each move is measured from the start, so rounding errors do not add up.
     */
    public float startDistance, startTouchAngle, startScale, startAngle;

    public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClgSingleFingerView(Context context) {
        this(context, null);
    }

    public ClgSingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes follow screen density; at a density of 3 the disc radius is 36 px and the lines
        // are 6 px wide.
        controlRadius = 12 * density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.rgb(229, 57, 53));
        rotatePaint.setColor(Color.rgb(30, 136, 229));
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
    }

    /**
     * Sets the image of the sticker; refresh() then places and shows it.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Clearing placed makes the next refresh or size change centre and size the new image
        // afresh.
        placed = false;
        angle = 0f;
        scale = 1f;
    }

    /**
     * Set-up and refresh of the sticker: a new sticker is centred on the view, its longer side half
     * the view's shorter side; the controls show only when this sticker is the selected one of
     * StickerStore; then the sticker is drawn again.
     */
    public void refresh() {
        // Placement waits for a non-zero size, because the centre and the scale come from the
        // view's width and height.
        if (!placed && drawable != null && getWidth() > 0 && getHeight() > 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            float longer = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // A drawable with no positive intrinsic size keeps the current scale.
            if (longer > 0) {
                // Example: a 1080 by 1920 view and a 400 by 200 drawable give 1080 * 0.5 / 400 =
                // 1.35, so the sticker is drawn 540 px wide.
                scale = Math.min(getWidth(), getHeight()) * 0.5f / longer;
            }
            placed = true;
        }
        Object tag = getTag();
        // On a view with no StickerTag, refresh always hides the controls.
        controlsVisible = tag instanceof StickerTag && ((StickerTag) tag).index == StickerStore.selectedIndex;
        invalidate();
    }

    /**
     * Takes the outline and the controls away, e.g. before the preview is captured.
     */
    public void hideControls() {
        controlsVisible = false;
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first non-zero size the sticker is placed, but the controls keep their earlier
        // state instead of the one refresh would take from the selection.
        if (!placed) {
            boolean visible = controlsVisible;
            refresh();
            controlsVisible = visible;
        }
    }

    /**
     * Sticker space to view space: scale, then turn, then move to the centre.
     */
    public Matrix getStickerMatrix() {
        Matrix matrix = new Matrix();
        // Scaling and turning happen about the origin, which is the drawable's centre, before the
        // move, so the sticker turns about its own centre.
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /**
     * The corners top-left, top-right, bottom-right, bottom-left in view coordinates.
     */
    public float[] getCorners() {
        float halfW = drawable.getIntrinsicWidth() / 2f;
        float halfH = drawable.getIntrinsicHeight() / 2f;
        // Corners are taken around the origin because the drawable is drawn centred on it.
        float[] corners = {-halfW, -halfH, halfW, -halfH, halfW, halfH, -halfW, halfH};
        getStickerMatrix().mapPoints(corners);
        return corners;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null || !placed) {
            return;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // save and restore keep the sticker matrix off the outline and the controls, which are
        // drawn in view coordinates.
        canvas.save();
        canvas.concat(getStickerMatrix());
        // w - w / 2 covers odd sizes in full, e.g. w = 5 gives bounds from -2 to 3.
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        drawable.draw(canvas);
        canvas.restore();

        if (controlsVisible) {
            // The outline joins the mapped corners, so it turns with the sticker, while the discs
            // stay round and keep a fixed size.
            float[] c = getCorners();
            Path outline = new Path();
            outline.moveTo(c[0], c[1]);
            outline.lineTo(c[2], c[3]);
            outline.lineTo(c[4], c[5]);
            outline.lineTo(c[6], c[7]);
            outline.close();
            canvas.drawPath(outline, outlinePaint);

            // remove control: a red disc with a cross
            float r = controlRadius;
            // c[0], c[1] is the top-left corner and c[4], c[5] the bottom-right one; onTouchEvent
            // tests the same indexes.
            canvas.drawCircle(c[0], c[1], r, deletePaint);
            float m = r * 0.45f;
            canvas.drawLine(c[0] - m, c[1] - m, c[0] + m, c[1] + m, markPaint);
            canvas.drawLine(c[0] - m, c[1] + m, c[0] + m, c[1] - m, markPaint);

            // turn and scale control: a blue disc with a ring
            canvas.drawCircle(c[4], c[5], r, rotatePaint);
            canvas.drawCircle(c[4], c[5], r * 0.5f, markPaint);
        }
    }

    /**
     * Whether the point lies on the sticker itself.
     */
    public boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse maps the point into drawable coordinates, where the sticker is an
        // axis-aligned box around the origin.
        getStickerMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Example: a 200 by 100 drawable accepts mapped points with |x| at most 100 and |y| at
        // most 50.
        return Math.abs(point[0]) <= drawable.getIntrinsicWidth() / 2f
                && Math.abs(point[1]) <= drawable.getIntrinsicHeight() / 2f;
    }

    public boolean isNear(float x, float y, float px, float py) {
        float dx = x - px;
        float dy = y - py;
        // Squared distances are compared, so no square root is needed; with a 36 px radius the hit
        // circle has a 54 px radius.
        return dx * dx + dy * dy <= (controlRadius * 1.5f) * (controlRadius * 1.5f);
    }

    /**
     * Makes this sticker the selected one; the others hide their controls.
     */
    public void select() {
        Object tag = getTag();
        if (tag instanceof StickerTag) {
            StickerStore.selectedIndex = ((StickerTag) tag).index;
        }
        // Every placed sticker refreshes against the new selection, so only the view whose tag
        // matches keeps its controls.
        for (int i = 0; i < StickerStore.stickers.size(); i++) {
            StickerStore.stickers.get(i).stickerView.refresh();
        }
        // Set directly, so this view shows its controls even without a tag.
        controlsVisible = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before placement lets the touch go on to the views beneath.
        if (drawable == null || !placed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The controls are tested before the body, so a touch on a corner wins where it
                // overlaps the sticker.
                if (controlsVisible) {
                    float[] c = getCorners();
                    if (isNear(x, y, c[0], c[1])) {
                        mode = MODE_NONE;
                        // The selection is cleared before the view leaves its parent; its entry in
                        // StickerStore.stickers is not changed here.
                        StickerStore.selectedIndex = -1;
                        ((ViewGroup) getParent()).removeView(this);
                        return true;
                    }
                    if (isNear(x, y, c[4], c[5])) {
                        mode = MODE_ROTATE;
                        // Distance and angle are measured from the centre, so dragging the corner
                        // twice as far from the centre doubles the size.
                        startDistance = (float) Math.hypot(x - centerX, y - centerY);
                        startTouchAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                        startScale = scale;
                        startAngle = angle;
                        return true;
                    }
                }
                if (!isOnSticker(x, y)) {
                    // Returning false means this view does not take the gesture, so the touch can
                    // reach stickers or views beneath.
                    return false;
                }
                mode = MODE_MOVE;
                lastX = x;
                lastY = y;
                select();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_ROTATE && startDistance > 0) {
                    float distance = (float) Math.hypot(x - centerX, y - centerY);
                    // Example: starting 100 px from the centre at scale 1, moving to 150 px gives
                    // scale 1.5; moving the finger from 0° to 90° around the centre adds 90° to
                    // the angle.
                    scale = startScale * distance / startDistance;
                    // atan2 wraps at ±180°, so the angle can jump by 360°, which looks the same on
                    // screen.
                    angle = startAngle + (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startTouchAngle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Any other action, such as a second finger, is claimed only while a gesture is in
        // progress.
        return mode != MODE_NONE;
    }
}
