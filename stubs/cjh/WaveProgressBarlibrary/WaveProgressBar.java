// Stand-in for the WaveProgressBar library view (cjh.WaveProgressBarlibrary.WaveProgressBar).
// Replaces: the library's animated wave progress view. Draws a plain fill rising from the bottom,
// its height proportional to the progress (0..100).
package cjh.WaveProgressBarlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveProgressBar extends View {
    public int progress;
    public int max = 100;
    public final Paint backgroundPaint = new Paint();
    public final Paint fillPaint = new Paint();

    public WaveProgressBar(Context context) {
        this(context, null);
    }

    public WaveProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#DDE3F0"));
        fillPaint.setColor(Color.parseColor("#3F6FD8"));
    }

    /** Sets the progress (0..100) and redraws. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        int value = Math.max(0, Math.min(progress, max));
        float top = height - height * (value / (float) max);
        canvas.drawRect(0, top, width, height, fillPaint);
    }
}
