// Stand-in for the Android FFmpeg wrapper's execute callback (nl.bravobit:android-ffmpeg).
// Replaces: nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler. Every method is an empty default;
// FFmpeg calls them on the main thread.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {
    /** The command has started. */
    public void onStart() {
    }

    /** One line printed by ffmpeg (stdout and stderr). */
    public void onProgress(String line) {
    }

    /** ffmpeg failed (non-zero exit or could not start); all it printed. */
    public void onFailure(String output) {
    }

    /** ffmpeg exited with 0; all it printed. */
    public void onSuccess(String output) {
    }

    /** The command is over, after onFailure() or onSuccess(). */
    public void onFinish() {
    }
}
