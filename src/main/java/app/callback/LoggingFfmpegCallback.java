package app.callback;

import android.util.Log;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

/**
 * Ffmpeg callback that only logs the results.
 */

public class LoggingFfmpegCallback extends ExecuteBinaryResponseHandler {

    public final OneImageEffectActivity activity;

    public LoggingFfmpegCallback(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * Each override logs under the same tag, except onSuccess(String) and onStart(), which do
     * nothing.
     */
    @Override
    public void onProgress(String message) {
        Log.e("=*=*=*=*=*=*", message);
    }
    @Override
    public void onFinish() {
        Log.e("=*=*=*=*=*=*", "onFinish: Doneeeee");

    }
    @Override
    public void onFailure(String message) {
        Log.e("=*=*=*=*=*=*", "onFailure: " + message);

    }
    @Override
    public void onSuccess(String message) {

    }
    @Override
    public void onStart() {

    }
}
