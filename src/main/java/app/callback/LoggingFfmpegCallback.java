package app.callback;

import android.util.Log;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

import o6.c_2;

/**
 * Ffmpeg callback that only logs the results.
 */

public class LoggingFfmpegCallback extends c_2 {

    public final OneImageEffectActivity activity;

    public LoggingFfmpegCallback(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * Each override logs under the same tag, except c(String) and q(), which do nothing.
     */
    @Override
    public void a(String message) {
        Log.e("=*=*=*=*=*=*", message);
    }
    @Override
    public void a() {
        Log.e("=*=*=*=*=*=*", "onFinish: Doneeeee");

    }
    @Override
    public void b(String message) {
        Log.e("=*=*=*=*=*=*", "onFailure: " + message);

    }
    @Override
    public void c(String message) {

    }
    @Override
    public void q() {

    }
}
