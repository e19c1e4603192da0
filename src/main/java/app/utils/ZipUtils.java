/*
 * Writes each entry of a zip stream to disk under one folder, copying the bytes through a single 8
 * KB buffer.
 */
package app.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public class ZipUtils {

    /**
     * Unpacks the archive read from input into the folder at targetDir, keeping the folders of
     * the archive, and closes the stream.
     */
    public static void unzip(InputStream input, String targetDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(input);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            // Entry names are joined to targetDir as they are given, so the name a/b.png lands in
            // targetDir/a/b.png.
            File file = new File(targetDir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
            } else {
                // Parent folders are made first, because an archive need not list a file's folder
                // before the file.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                int len;
                // read returns -1 at the end of the current entry, which ends the copy for that
                // file.
                while ((len = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
            }
            zip.closeEntry();
        }
        // Closing the zip stream also closes input.
        zip.close();
    }
}
