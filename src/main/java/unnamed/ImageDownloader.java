/*
 * Static helpers for picked or captured images. They copy content from a Uri to a file path and
 * launch the system crop activity with request code 6. They also resolve a Uri to an existing
 * File, decode a Bitmap, ask the media scanner to index a file, and draw a rounded-corner copy.
 * Read and copy failures are logged through UboxLog rather than thrown.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picked images: copy to a local file, crop (result code 6), decode, register with the media
 * scanner, round the corners.
 */
public class ImageDownloader {
    private static final String TAG = "ImageDownloader";

    /**
     * Some galleries return the picked Uri as the intent action.
     */
    public static void download(Context context, String action, String path) {
        // Parses the action string as a Uri, then copies it like the Uri overload.
        download(context, Uri.parse(action), path);
    }

    /**
     * Returns nothing either way. After an IOException the file at path may be left empty or
     * partly written.
     */
    public static void download(Context context, Uri uri, String path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            UboxLog.error(TAG, "copy " + uri + ": " + e);
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Accepts null and swallows close errors, so each finally block can close both streams even
     * when one never opened.
     */
    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Crops the image at uri in place; width and height 0 leave the size free, square fixes the
     * aspect to width:height. Started from the fragment when one is given.
     */
    public static void cropImage(Uri uri, Activity activity, Fragment fragment, int width, int height, boolean square) {
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("scale", true).putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (square) {
            // With square, the aspect follows width:height, so 300 by 300 gives 1:1.
            intent.putExtra("aspectX", width).putExtra("aspectY", height);
        }
        if (width > 0 && height > 0) {
            // An output size is requested only when both sides are positive.
            intent.putExtra("outputX", width).putExtra("outputY", height);
        }
        try {
            if (fragment != null) {
                // The fragment gets the result in its own onActivityResult with request code 6.
                fragment.startActivityForResult(intent, 6);
            } else {
                activity.startActivityForResult(intent, 6);
            }
        } catch (ActivityNotFoundException e) {
            // Without a crop activity only a log line is written, and no result arrives.
            UboxLog.error(TAG, "no crop activity");
        }
    }

    /**
     * The file behind uri if it exists, else null.
     */
    public static File getImageFile(Uri uri, Context context) {
        // A null uri, or one ScreenUtils cannot resolve to a path, gives null.
        String path = uri == null ? null : ScreenUtils.getPathFromUri(context, uri);
        File file = path == null ? null : new File(path);
        // A path that does not exist on disk also gives null.
        return file != null && file.exists() ? file : null;
    }

    public static Bitmap decodeBitmap(Uri uri, Context context) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // BitmapFactory returns null when the data is not a decodable image. A missing source
            // surfaces as FileNotFoundException, which is caught below.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            UboxLog.error(TAG, "decode " + uri + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    public static void scanFile(Context context, File file) {
        // Broadcasts a scan request for the file's Uri so the media store picks it up.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * A copy of bitmap with corners rounded by radiusDp.
     */
    public static Bitmap getRoundedBitmap(Context context, Bitmap bitmap, int radiusDp) {
        // Converts dp to pixels. For example, radius 8 at density 2.0 gives 16 px.
        float radius = radiusDp * context.getResources().getDisplayMetrics().density;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP shades the rounded rectangle with the bitmap. Pixels outside the corners stay
        // transparent in the ARGB_8888 output.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }
}
