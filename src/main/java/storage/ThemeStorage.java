/*
 * Gives the folder paths for theme frames and finished videos. The themes folder sits in the app's
 * internal files folder. The creations folder and every new video path hang off
 * StoragePaths.baseDir, so StoragePaths.init must run before either is used.
 */
package storage;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.StoragePaths;

/**
 * Where the animated themes and the finished videos live. The bundled theme archives are unpacked
 * into Theme_Zip in the app's files folder, one folder per theme holding theme.png and the
 * numbered frames 1.png, 2.png, ... The finished videos go to the creations folder.
 */
public class ThemeStorage {
    /**
     * The numbered frame files of the chosen theme, as an FFmpeg input pattern ("/.../%d.png").
     */
    public static String framePattern;

    /**
     * Creates Theme_Zip on every call, so callers always get a folder that exists, even before any
     * archive has been unpacked into it.
     */
    public static String getThemesDir(Context context) {
        File dir = new File(context.getFilesDir(), "Theme_Zip");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The folder MyCreationActivity lists.
     */
    public static File getCreationsDir() {
        return new File(StoragePaths.baseDir, "Photo Video Maker Effect");
    }

    /**
     * A new video file path in the creations folder, named after the current second.
     */
    public static String outputPath(Context context) {
        File dir = getCreationsDir();
        dir.mkdirs();
        // The name changes only once a second, so two calls within the same second return the same
        // path.
        String name = "PhotoVideoEffect" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".mp4";
        return new File(dir, name).getAbsolutePath();
    }
}
