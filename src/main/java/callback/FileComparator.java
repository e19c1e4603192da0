/*
 * Orders files for listing by their modification time, comparing the second file with the first.
 */
package callback;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by their last change time.
 */
public class FileComparator implements Comparator<File> {
    public Context context;

    public FileComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(File first, File second) {
        // Reversed arguments give descending order, e.g. times 100 and 200 sort as 200, 100.
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
