/*
 * Maps a picked uri to a file path by its scheme. A content uri goes through a one-column media
 * store query, a file uri is used directly, and any other uri gives null.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Turns a picked uri into a file path.
 */
public class UriUtils {

    /**
     * A content uri gives the media store's _data column of its row, a file uri its path. Any
     * other uri, or a content uri with no row or no _data value, gives null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider has no _data column, and only the
                // first row is ever read.
                if (column >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(column);
                }
            } finally {
                // Closing in finally releases the cursor on every path out, including the return
                // that hands back a value.
                cursor.close();
            }
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
