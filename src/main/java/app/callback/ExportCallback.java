/*
 * Receives the events of the final ffmpeg export pass on the effect screen. onProgress turns
 * ffmpeg's time= field into a percentage shown in processText. onSuccess and onFailure record the
 * outcome in the activity's musicReady flag. onFinish reads that flag to empty the .lastvideos
 * folder, store the output path, and then open the share screen or show a loaded interstitial.
 * This order depends on the handler calling onSuccess or onFailure before onFinish.
 */
package app.callback;

import android.content.Intent;
import android.util.Log;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;
import com.velritro.photoeditor.ly.activities.ShareVideoActivity;

import util.StoragePaths;
import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Pattern;

public class ExportCallback extends ExecuteBinaryResponseHandler {

    public final OneImageEffectActivity activity;
    public final String[] command;
    public final String outputPath;

    public ExportCallback(OneImageEffectActivity activity, String[] command, String outputPath) {
        this.activity = activity;
        this.command = command;
        this.outputPath = outputPath;
    }

    @Override
    public void onProgress(String progress) {
        Log.e(" FFMPEG_onProgress :", progress);
            Scanner sc = new Scanner(progress);
            Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]+");
            // A horizon of 0 scans the whole message. The lookbehind returns only the digits after
            // time=, such as 00:01:05.50, or null when the line has no time.
            String time = sc.findWithinHorizon(pattern, 0);
            if (time != null) {
                String[] split = time.split(":");

                // effectDuration is the divisor below, so progress is shown only when it is
                // non-zero.
                if (activity.effectDuration != 0) {

                    // Hours, minutes and seconds are summed into seconds and divided by
                    // effectDuration. For example, 00:01:05.50 with 131 gives 65.5/131 = 0.5,
                    // which becomes 50 after scaling.
                    float calcProgress = (float) (Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) * 60 + Float.parseFloat(split[2])) / (float) activity.effectDuration;
                    calcProgress *= 100.0f;
                    if (calcProgress > 100.0f) {
                        calcProgress = 100.0f;
                    }
                    String pros = String.valueOf(calcProgress);
                    // Cutting at the dot drops the fraction, so 50.0 is shown as 50.
                    String s = pros.substring(0, pros.indexOf("."));
                    String title = "Exporting Video (" + s + "%)...";
                    activity.processText.setText(title);
                    Log.d("FFMPEG_PROGRESS: ", "=======PROGRESS======== " + calcProgress);
                }
            }

    }

    @Override
    public void onFailure(String output) {
        Log.e("tag", "FAILED with output : " + output);
        activity.musicReady = false;
        activity.processDialog.dismiss();
    }

    /**
     * musicReady gates the cleanup and navigation done in onFinish().
     */
    @Override
    public void onSuccess(String output) {
        Log.e("tag", "SUCCESS with output : " + output);
        activity.musicReady = true;
    }

    @Override
    public void onStart() {
        Log.e("tag", "Started command : ffmpeg " + String.join(" ", command));
    }

    /**
     * Runs only after onSuccess() has set musicReady.
     */
    @Override
    public void onFinish() {
        if (activity.musicReady) {
            String androidDataDirectoryName = ".lastvideos";
            // The .lastvideos folder under the base directory is emptied only after a successful
            // export, and the folder itself is kept.
            File dir = new File(StoragePaths.baseDir, androidDataDirectoryName);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }

            // The path is stored before the ad is shown, so ShareAdListener can pass it to the
            // share screen when the ad closes.
            activity.savedVideoPath = outputPath;
            activity.processDialog.dismiss();
            // If there is no ad, or isLoaded() returns false, the share screen opens at once with
            // outputPath.
            if (!(activity.interstitialAd != null && activity.interstitialAd.isLoaded())) {
                Intent intent = new Intent(activity, ShareVideoActivity.class);
                intent.putExtra("filepath", outputPath);
                activity.startActivity(intent);
            } else {
                activity.interstitialAd.show();
            }

            Log.e("onFinish: ", "onFinish");
        }
    }
}
