/*
 * Plays frame animations on the main-thread Handler. An AnimationTask posts itself, decodes the
 * file at its index onto its ImageView, advances the index and posts itself again after a fixed
 * delay. All tasks of one loader share the same handler, and stop() removes only that task's own
 * pending posts.
 */
package app.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Plays numbered image frames on an ImageView. One loader is shared through instance; each
 * animation is an AnimationTask made from it.
 */
public class FrameAnimationLoader {
    public static FrameAnimationLoader instance;
    public Context context;
    /**
     * Bound to the main looper, so every frame is set on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public FrameAnimationLoader(Context context) {
        this.context = context;
    }

    /**
     * Shows the frame files one after another on imageView at fps frames a second, starting again
     * after the last one, until stop() is called.
     */
    public class AnimationTask implements Runnable {
        public ImageView imageView;
        public ArrayList<String> frames;
        public int delay;
        public int index;
        public boolean running;

        public AnimationTask(ImageView imageView, ArrayList<String> frames, int fps) {
            this.imageView = imageView;
            this.frames = frames;
            // Integer division: 25 fps gives 40 ms and 30 fps gives 33 ms; an fps of 0 throws
            // ArithmeticException.
            this.delay = 1000 / fps;
        }

        /**
         * Starts, or goes on from the frame shown last.
         */
        public void start() {
            // The running check keeps a second start from posting the task twice, which would
            // double the frame rate.
            if (running || frames.isEmpty()) {
                return;
            }
            running = true;
            handler.post(this);
        }

        public void stop() {
            running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // A run that was already queued when stop() was called ends here instead of posting
            // itself again.
            if (!running) {
                return;
            }
            imageView.setImageBitmap(BitmapFactory.decodeFile(frames.get(index)));
            // With three frames the index goes 0, 1, 2, 0, so the animation loops.
            index = (index + 1) % frames.size();
            handler.postDelayed(this, delay);
        }
    }
}
