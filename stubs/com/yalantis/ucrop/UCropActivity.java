// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity).
// Replaces: the uCrop library's interactive crop activity. This one shows nothing: it centre
// crops the input image to the asked aspect ratio, scales it down to fit the max size, writes it
// as JPEG to the output file uri and finishes with RESULT_OK and the output uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UCropActivity extends Activity {
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    /** Result code for a failed crop; the Throwable travels under EXTRA_ERROR. */
    public static final int RESULT_ERROR = 96;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(EXTRA_INPUT_URI);
        Uri outputUri = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
        try {
            Bitmap cropped = crop(decode(inputUri),
                    intent.getFloatExtra(EXTRA_ASPECT_RATIO_X, 0f), intent.getFloatExtra(EXTRA_ASPECT_RATIO_Y, 0f),
                    intent.getIntExtra(EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(EXTRA_MAX_SIZE_Y, 0));
            FileOutputStream out = new FileOutputStream(outputUri.getPath());
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // Only the output uri is returned, whereas uCrop also adds extras for the crop aspect
            // ratio, the image size and the offset.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, outputUri));
        } catch (Exception e) {
            setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, e));
        }
        finish();
    }

    /** Reads a file uri from its path, any other uri through the content resolver. */
    public Bitmap decode(Uri uri) throws IOException {
        // The image is decoded as stored, with no EXIF rotation and no downsampling, whereas uCrop
        // applies both when it loads the image.
        Bitmap bitmap;
        if ("file".equals(uri.getScheme())) {
            bitmap = BitmapFactory.decodeFile(uri.getPath());
        } else {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + uri);
        }
        return bitmap;
    }

    /**
     * Cuts the largest centred part with ratio x:y (the whole image when no ratio is given), then
     * scales it down, keeping the ratio, so it fits within maxX by maxY (0 means no limit).
     */
    public static Bitmap crop(Bitmap source, float ratioX, float ratioY, int maxX, int maxY) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                cropWidth = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                cropHeight = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        float scale = 1f;
        if (maxX > 0 && cropWidth > maxX) {
            scale = Math.min(scale, maxX / (float) cropWidth);
        }
        if (maxY > 0 && cropHeight > maxY) {
            scale = Math.min(scale, maxY / (float) cropHeight);
        }
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped,
                    Math.max(1, Math.round(cropWidth * scale)), Math.max(1, Math.round(cropHeight * scale)), true);
        }
        return cropped;
    }
}
