// Stand-in for the FFmpeg wrapper's execute callback (named o6.c_2 by the callers).
// Replaces: the Android FFmpeg wrapper library's ExecuteBinaryResponseHandler. Every method is
// an empty default; o6.g_2 calls them on the main thread.
package o6;

public abstract class c_2 {
    /** The command has started. */
    public void q() {
    }

    /** One line printed by ffmpeg (stdout and stderr). */
    public void a(String line) {
    }

    /** ffmpeg failed (non-zero exit or could not start); all it printed. */
    public void b(String output) {
    }

    /** ffmpeg exited with 0; all it printed. */
    public void c(String output) {
    }

    /** The command is over, after b() or c(). */
    public void a() {
    }
}
