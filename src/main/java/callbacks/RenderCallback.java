/*
 * Handles the callbacks of one preprocessing command. Start, success and failure are only logged,
 * and progress lines are parsed into a percentage for the dialog. The finish step then sets the
 * screen up without checking whether the run succeeded.
 */
package callbacks;

import android.util.Log;

import com.velritro.photoeditor.ly.activities.VideoEffectActivity;

import java.util.Scanner;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

/**
 * Callback of the preprocessing pass that makes the temp video of the video effect screen. The
 * progress goes to the process dialog; once the pass has ended, the dialog closes and the screen
 * is set up on the temp video.
 */
public class RenderCallback extends ExecuteBinaryResponseHandler {
    public final VideoEffectActivity activity;

    public RenderCallback(VideoEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Log.e("tag", "Started command : ffmpeg preprocessing");
    }

    /**
     * "time=00:00:06.50" against a 13 s video shows "50%".
     */
    @Override
    public void onProgress(String s) {
        Log.e(" FFMPEG_onProgress :", s);
        // The lookbehind takes the digits, colons and dots after "time=" in a progress line; a
        // line without it gives null.
        String time = new Scanner(s).findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]+"), 0);
        // A zero duration is skipped, so there is no division by zero.
        if (time != null && activity.videoDurationSec != 0) {
            String[] data = time.split(":");
            // Hours and minutes are whole numbers and seconds may have a fraction, so 00:01:02.50
            // gives 62.5.
            float seconds = Integer.parseInt(data[0]) * 3600 + Integer.parseInt(data[1]) * 60 + Float.parseFloat(data[2]);
            float percent = (seconds / activity.videoDurationSec) * 100;
            // Capped so that a time past the known duration still shows 100%.
            if (percent > 100) percent = 100;
            String percentString = String.valueOf(percent);
            // The text is cut at the decimal point, not rounded, so 49.9 shows "49%".
            activity.processText.setText(percentString.substring(0, percentString.indexOf(".")) + "%");
        }
    }

    @Override
    public void onFailure(String s) {
        Log.e("tag", "FAILED with output : " + s);
    }

    @Override
    public void onSuccess(String s) {
        Log.e("tag", "SUCCESS with output : " + s);
    }

    /**
     * Sets the screen up the same way as for an already made video: views, themes and the
     * default theme's animation.
     */
    @Override
    public void onFinish() {
        // The process dialog is dismissed before createProgressDialog makes the next one.
        activity.processDialog.dismiss();
        activity.createProgressDialog();
        activity.initViews();
        activity.extractThemeZips();
        activity.loadThemes();
        activity.loadThemeList();
        // The steps run in this order so the themes are unpacked, loaded and listed before the
        // selected one is applied.
        activity.applyTheme(activity.selectedTheme);
    }
}
