/*
 * Runs a second step when an earlier FFmpeg run finishes. It captures and saves the theme bitmap,
 * builds a PNG frame pattern from the selected theme's zip name, and starts another FFmpeg command
 * that overlays those frames on the input video. The result is written into the .lastvideos
 * folder. Its other callbacks are empty, so this step runs in onFinish whatever the earlier run's
 * outcome was.
 */
package app.callback;

import android.util.Log;

import com.velritro.photoeditor.ly.activities.VideoEffectActivity;

import util.StoragePaths;
import storage.ThemeStorage;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

public class FfmpegExportTask extends ExecuteBinaryResponseHandler {
    public final VideoEffectActivity activity;
    public final String inputPath;

    public FfmpegExportTask(VideoEffectActivity activity, String inputPath) {
        this.activity = activity;
        this.inputPath = inputPath;
    }

    @Override
    public void onFinish() {
        activity.themeBitmap = activity.captureThemeBitmap(activity.bitmapContainer);
        activity.saveOverlayBitmap(activity.themeBitmap);

        String s = activity.themes.get(activity.selectedTheme).zipPath;
        // vv keeps the leading slash, e.g. a zipPath of "a/b/Rain" gives "/Rain", which then names
        // the frame folder under Theme_Zip.
        String vv = s.substring(activity.themes.get(activity.selectedTheme).zipPath.lastIndexOf("/"));
        Log.e("dashdjaks", " --- filename>> " + vv);

        //for finding png files in this local folder
        ThemeStorage.framePattern = activity.getFilesDir() + "/Theme_Zip/" + vv + "/%d.png";

        File folder = new File(StoragePaths.baseDir, ".lastvideos");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        activity.outputPath = new File(folder, activity.tempVideoName).getAbsolutePath();
        String[] commandadd;
        // The PNG sequence is read at 20 frames per second and looped endlessly, so
        // overlay=shortest=1 ends the output when the video input ends; -y overwrites an existing
        // file of the same name.
        commandadd = new String[]{"-i",
                inputPath,
                "-framerate",
                "20",
                "-loop",
                "1",
                "-i",
                ThemeStorage.framePattern,
                "-filter_complex",
                "overlay=shortest=1",
                "-y",
                "-preset", "ultrafast",
                activity.outputPath};
        // The output path is passed along so the result callback can hand the same file to the
        // share screen.
        activity.runFFmpegCommand(commandadd, activity.outputPath);
    }

    @Override
    public void onProgress(String s) {
    }

    @Override
    public void onFailure(String s) {
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void onStart() {
    }

}
