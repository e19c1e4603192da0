/*
 * Holds the app's external folders in shared static fields that init fills. The other methods read
 * tempDirectory, so init must have run before they are called. getImageDirectory makes a theme's
 * frame folder, prepare empties one theme's folder and reset empties all of them, and both delete
 * through the recursive deleteFile.
 */
package util;

import android.content.Context;
import android.os.Environment;

import com.velritro.photoeditor.ly.R;

import java.io.File;

/**
 * The app's folders on external storage. baseDir is the app's own folder, named after the app;
 * the other folders sit inside it. The per-theme frame folders of the slideshow sit in
 * tempDirectory, one folder for each theme.
 */
public class StoragePaths {
    public static File baseDir;
    public static File musicDir;
    public static File listDir;
    public static File tempDirectory;

    /**
     * Sets the folders from external storage and the app name; run when the application starts.
     */
    public static void init(Context context) {
        baseDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        musicDir = new File(baseDir, "music");
        listDir = new File(baseDir, "lists");
        tempDirectory = new File(baseDir, "temp");
        // Only baseDir is created here; the music, lists and temp folders are left to whoever uses
        // them first.
        baseDir.mkdirs();
    }

    /**
     * The frame folder of a theme, created when missing.
     */
    public static File getImageDirectory(String theme) {
        File dir = new File(tempDirectory, theme);
        dir.mkdirs();
        return dir;
    }

    /**
     * Empties the frame folder of a theme.
     */
    public static void prepare(String theme) {
        // listFiles gives null when the folder is missing, so preparing a theme that was never
        // created does nothing. The folder itself is always kept.
        File[] files = new File(tempDirectory, theme).listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    /**
     * Empties the frame folder of every theme.
     */
    public static void reset() {
        File[] dirs = tempDirectory.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    prepare(dir.getName());
                }
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        // Children are deleted first because File.delete fails on a non-empty folder. Their
        // results are ignored, so the return value reflects only the top file.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
