/*
 * Receives the events of one FFmpeg run started by VideoEffectActivity. It turns progress output
 * into a percentage label, and after a successful run it deletes the files in the .lastvideos
 * folder and moves on to the share screen. onSuccess and onFailure set the activity's merged flag,
 * which onFinish reads, so one of them has to arrive before onFinish. The finished file is passed
 * on either directly in an intent or through pendingPath, which VideoEffectNavCallback reads once
 * the interstitial closes.
 */
package app.callback;

import android.content.Intent;
import android.util.Log;

import com.velritro.photoeditor.ly.activities.ShareVideoActivity;
import com.velritro.photoeditor.ly.activities.VideoEffectActivity;

import util.StoragePaths;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

public class FfmpegCommandCallback extends ExecuteBinaryResponseHandler {
    public final VideoEffectActivity activity;
    public final String[] command;
    public final String outputPath;

    public FfmpegCommandCallback(VideoEffectActivity activity, String[] command, String outputPath) {
        this.activity = activity;
        this.command = command;
        this.outputPath = outputPath;
    }

    @Override
    public void onProgress(String s) {
        Log.e(" FFMPEG_onProgress :", s);
        // The lookbehind takes the digits, colons and dot after "time=", e.g. "frame=90
        // time=00:01:30.50 bitrate" yields "00:01:30.50".
        final String regex = "(?<=time=)[\\d:.]+";
        final String string = s;

        final Scanner scanner = new Scanner(string);
        final String time = scanner.findWithinHorizon(Pattern.compile(regex), 0);
        if (time != null) {
            final String[] data = time.split(":");
            // A zero duration is skipped so the division below cannot produce Infinity or NaN.
            if (activity.videoDurationSec != 0) {
                // Hours and minutes are parsed as ints and seconds as a float: "00:01:30.50" gives
                // 0*3600 + 1*60 + 30.5 = 90.5 seconds, and with videoDurationSec 181 that is 50%.
                final float temp = (Integer.parseInt(data[0]) * 3600
                        + Integer.parseInt(data[1]) * 60)
                        + Float.parseFloat(data[2]);

                float percent = (temp / activity.videoDurationSec) * 100;

                // Capped at 100 so the label never reads above 100%.
                if (percent > 100) percent = 100;
                String percentString = String.valueOf(percent);
                // String.valueOf of a float in this range always contains a dot, so the text
                // before it is the whole percent, e.g. 50.0 becomes "50" and 99.7 becomes "99".
                activity.progressText.setText("Exporting Video (" + percentString.substring(0, percentString.indexOf(".")) + "%)...");
                Log.d("FFMPEG_PROGRESS: ", "=======PROGRESS======== " + percent);
            }
        }
    }

    @Override
    public void onFailure(String s) {
        Log.e("tag", "FAILED with output : " + s);
        activity.merged = false;
        // Closing the dialog here matters because onFinish only dismisses it when merged is true.
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String s) {
        Log.e("tag", "SUCCESS with output : " + s);
        // merged is set here and cleared by onFailure(); onFinish() does nothing unless it is true.
        activity.merged = true;
    }

    @Override
    public void onStart() {
        Log.e("tag", "Started command : ffmpeg " + String.join(" ", command));
    }

    @Override
    public void onFinish() {
        if (activity.merged) {
            // Every file directly inside baseDir/.lastvideos is deleted before the share screen
            // opens.
            File folder = new File(StoragePaths.baseDir, ".lastvideos");
            if (folder.exists()) {
                File[] files = folder.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }

            // pendingPath is stored first so VideoEffectNavCallback can open the same file after
            // interstitialAd.show().
            activity.pendingPath = outputPath;
            Log.e("onFinish: ", "onFinish");
            //after conversion
            activity.progressDialog.dismiss();

            // When interstitialAd.isLoaded() is true, show() is called instead of starting
            // ShareVideoActivity here.
            if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
                activity.interstitialAd.show();
            } else {
                Intent intent = new Intent(activity, ShareVideoActivity.class);
                // The "filepath" extra is the key ShareVideoActivity is launched with on both
                // routes, direct and after the ad.
                intent.putExtra("filepath", outputPath);
                activity.startActivity(intent);
            }
        }
    }
}
