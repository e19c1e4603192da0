/*
 * A RelativeLayout that keeps itself square by measuring both sides with the smaller of the two
 * sizes it is offered.
 */
package com.velritro.photoeditor.ly.Utill;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure both sides with the spec of the smaller size so the layout stays square.
        if (MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)) {
            // Only the sizes are compared, not the modes: with 1080 wide and 1920 tall, both sides
            // get the width spec and the layout measures 1080 by 1080.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
