/*
 * Receives the events of the first ffmpeg render of the effect export and chains the second pass.
 * Progress is parsed the same way as in ExportCallback but labelled Rendering. The playing flag
 * set by onSuccess or onFailure decides whether onFinish builds a timestamped .mp4 path in the
 * Photo Video Maker Effect folder. In that case it overlays bitmap_temp.png on inputPath and hands
 * the result to ExportCallback.
 */
package app.callback;

import android.util.Log;
import android.widget.Toast;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

import util.StoragePaths;
import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Callback for the first ffmpeg pass of the effect export.
 * On failure, dismisses the process dialog.
 * When finished after a success, runs the overlay command with the temp bitmap.
 */
public class OverlayExportCallback extends ExecuteBinaryResponseHandler {

    public final OneImageEffectActivity activity;
    public final String inputPath;

    public OverlayExportCallback(OneImageEffectActivity activity, String inputPath) {
        this.activity = activity;
        this.inputPath = inputPath;
    }

    @Override
    public void onProgress(String progress) {
        Log.e(" FFMPEG onProgress :", progress);

            Scanner sc = new Scanner(progress);
            Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]+");
            // The lookbehind returns only the digits after time=, such as 00:00:30.00, or null for
            // lines without it.
            String time = sc.findWithinHorizon(pattern, 0);
            if (time != null) {
                String[] split = time.split(":");

                if (activity.effectDuration != 0) {

                    // Elapsed seconds are divided by effectDuration. For example, 00:00:30.00 with
                    // 120 gives 0.25, shown as 25 after scaling, and values past the end are
                    // capped at 100.
                    float calcProgress = (float) (Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) * 60 + Float.parseFloat(split[2])) / (float) activity.effectDuration;
                    calcProgress *= 100.0f;
                    if (calcProgress > 100.0f) {
                        calcProgress = 100.0f;
                    }
                    String pros = String.valueOf(calcProgress);
                    // Cutting at the dot drops the fraction, so 25.0 is shown as 25.
                    String s = pros.substring(0, pros.indexOf("."));
                    String title = "Rendering Video (" + s + "%)...";
                    activity.processText.setText(title);


                    Log.d("FFMPEG_PROGRESS: ", "=======PROGRESS======== " + calcProgress);
                }
            }
    }

    @Override
    public void onFailure(String output) {
        Log.e(" FFMPEG Failed :", output);
        activity.playing = false;
        activity.processDialog.dismiss();
    }

    @Override
    public void onSuccess(String output) {
        Log.d("Success", "Video completed");
        activity.playing = true;
    }

    @Override
    public void onStart() {
        Log.e(" FFMPEG onStart :", "ffmpeg comamnd run");
    }

    /**
     * The overlay pass runs only when onSuccess() has set playing.
     */
    @Override
    public void onFinish() {
        if (activity.playing) {
            Log.d("Finish", "Video finished");
            activity.processText.setText("Merging....");
            File dir = new File(StoragePaths.baseDir, "Photo Video Maker Effect");
            if (!dir.exists()) {
                dir.mkdirs();
                dir.mkdir();
            }
            // The timestamp has second resolution, so each output file name differs unless two
            // exports finish within the same second.
            String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File file = new File(dir, "PhotoVideoEffect" + format + ".mp4");
            File bitmap_temp = new File(StoragePaths.baseDir, "bitmap_temp.png");

            // The image is read as a movie source and paired with the video by scale2ref. setsar=1
            // sets its pixel aspect, and overlay puts it at x=1 with its bottom edge one pixel
            // above the frame's. The enable expression keeps it off while t is between 10 and 210.
            // Output is re-encoded with libx264 at CRF 24 using the ultrafast preset.
            String[] cmd = new String[]{"-i", inputPath, "-filter_complex", "movie=" + bitmap_temp.getAbsolutePath() +
                    "[watermark];[watermark][0]scale2ref=iw:ih[wm][v];[wm]setsar=1[logo];[v][logo] overlay=1:main_h-overlay_h-1:enable=not(between'(t," + 10 + ",210)') ", "-c:v", "libx264", "-crf", "24", "-preset", "ultrafast", file.getAbsolutePath()};
            String outputPath = file.getAbsolutePath();
            // On an unsupported device only a toast is shown and no second pass runs.
            if (FFmpeg.getInstance(activity).isSupported()) {
                try {
                    // ExportCallback gets cmd for its start log and outputPath for the share
                    // screen.
                    FFmpeg.getInstance(activity).execute(cmd, new ExportCallback(activity, cmd, outputPath));
                } catch (Exception e) {
                    Log.e("tag", "execFFmpegBinary_overlay: " + e.getMessage());
                }
            } else {
                Toast.makeText(activity, "Your Device is not Supported", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
