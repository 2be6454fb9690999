/*
 * Opens the photo editor on a generated image file, taps its tabs and saves through the caption
 * screen. That screen is built from the intent the editor starts, and its result is handed back to
 * the editor by hand. The saved picture is decoded from the file the editor was opened on. It is
 * then checked for size, for colour at fixed points, and for local contrast on a checkerboard,
 * which tells sharp areas from blurred ones.
 */
package cnc.image.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ViewIds;

/** The photo editor: tabs, Next through the caption screen, and the file it leaves. */
public class EditImageActivityTest extends EditorTestBase {
    /**
     * Set by each open call and read by save, so save always decodes the file opened most
     * recently; the EXIF test relies on this when it opens two files in turn.
     */
    Uri uri;

    EditImageActivity open(Uri image, boolean fromCamera) throws Exception {
        uri = image;
        Intent intent = new Intent().putExtra("imageUri", uri).putExtra("fromCamera", fromCamera);
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Next becomes enabled once the editor has loaded the picture, and each test starts only
        // after that.
        waitFor(() -> edit.findViewById(ViewIds.nextButton).isEnabled());
        return edit;
    }

    /** Taps a tab (or Next) and waits for the editor to rebuild its picture. */
    static void tap(EditImageActivity edit, int id) throws Exception {
        click(edit, id);
        waitFor(() -> !edit.processing);
    }

    /** Next twice more (to the effect tab, then save), the caption screen's Next, and the editor's result. */
    Bitmap save(EditImageActivity edit) throws Exception {
        // The last history entry names the current tab; one extra Next is needed only when that
        // tab is not effect.
        if (!"effect".equals(EditImageActivity.getHistory(edit).get(EditImageActivity.getHistory(edit).size() - 1))) {
            tap(edit, ViewIds.nextButton);
        }
        click(edit, ViewIds.nextButton);
        // A one-slot array lets the lambda store the started request so it can be used after the
        // wait.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (request[0] = shadowOf(edit).getNextStartedActivityForResult()) != null);
        // Robolectric starts no activities by itself, so the caption screen is built from the
        // editor's request and its result is fed back with receiveResult.
        AddCaptionActivity caption = Robolectric.buildActivity(AddCaptionActivity.class, request[0].intent).setup().get();
        click(caption, ViewIds.nextButton);
        waitFor(caption::isFinishing);
        shadowOf(edit).receiveResult(request[0].intent, shadowOf(caption).getResultCode(), shadowOf(caption).getResultIntent());
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        Bitmap saved = BitmapFactory.decodeFile(uri.getPath());
        assertEquals(saved.getWidth(), result.getIntExtra("bitmapWidth", 0));
        assertEquals(saved.getHeight(), result.getIntExtra("bitmapHeight", 0));
        return saved;
    }

    /** Standard deviation of the red channel around (cx, cy): high on sharp dots, near 0 where blurred. */
    static double contrast(Bitmap b, int cx, int cy) {
        // Computes the variance as the mean of squares minus the squared mean over a 20 by 20
        // window, n = 400. All pixels at 128 give 0; half at 0 and half at 255 give 127.5.
        double sum = 0, sq = 0;
        int n = 0;
        // The window reaches 10 pixels each way, so cx and cy must lie at least 10 from the edges;
        // (20, 20) and (620, 460) in a 640 by 480 picture do.
        for (int y = cy - 10; y < cy + 10; y++) {
            for (int x = cx - 10; x < cx + 10; x++) {
                int v = Color.red(b.getPixel(x, y));
                sum += v;
                sq += v * v;
                n++;
            }
        }
        return Math.sqrt(sq / n - (sum / n) * (sum / n));
    }

    /** 64x48, red in the top-left quarter, blue elsewhere. */
    static Bitmap redCorner() {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 32; x++) {
                b.setPixel(x, y, Color.RED);
            }
        }
        return b;
    }

    /** A JPEG of redCorner() whose EXIF orientation says to turn it a quarter clockwise. */
    Uri turnedJpeg(String name) throws Exception {
        Uri jpeg = image(name, redCorner());
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return jpeg;
    }

    static boolean red(Bitmap b, int x, int y) {
        // Loose thresholds leave room for the shifts in red and blue that JPEG and scaling cause.
        return Color.red(b.getPixel(x, y)) > 200 && Color.blue(b.getPixel(x, y)) < 60;
    }

    @Test
    public void nextSavesThePhotoAt640Wide() throws Exception {
        Bitmap saved = save(open(image("photo.png", checkerboard(64, 48)), false));
        // 64 by 48 scaled to 640 wide keeps its ratio, which gives 480 high.
        assertEquals(640, saved.getWidth());
        assertEquals(480, saved.getHeight());
    }

    @Test
    public void squareCropGivesASquare() throws Exception {
        EditImageActivity edit = open(image("photo.png", checkerboard(64, 48)), false);
        tap(edit, ViewIds.cropImageButton);
        click(edit, ViewIds.squareFrame);
        Bitmap saved = save(edit);
        // The square frame gives equal sides, scaled to 640 by 640.
        assertEquals(640, saved.getWidth());
        assertEquals(640, saved.getHeight());
    }

    @Test
    public void radialFocusKeepsTheCentreSharpAndBlursTheCorners() throws Exception {
        EditImageActivity edit = open(image("photo.png", checkerboard(64, 48)), false);
        tap(edit, ViewIds.focusImageButton);
        Bitmap saved = save(edit);
        // Upscaled tenfold, sharp one-pixel squares still vary by ~44; blurred ones are flat grey.
        assertTrue(contrast(saved, 320, 240) > 30);
        // Both corners, 20 pixels in, lie in the blurred zone.
        assertTrue(contrast(saved, 20, 20) < 5);
        assertTrue(contrast(saved, 620, 460) < 5);
    }

    @Test
    public void linearFocusKeepsAHorizontalBandSharp() throws Exception {
        EditImageActivity edit = open(image("photo.png", checkerboard(64, 48)), false);
        tap(edit, ViewIds.focusImageButton);
        click(edit, ViewIds.linearFrame);
        Bitmap saved = save(edit);
        assertTrue(contrast(saved, 320, 240) > 30);
        // The left edge is sharp as well as the centre, so the sharp zone is a full-width band
        // rather than a spot.
        assertTrue(contrast(saved, 20, 240) > 30);
        assertTrue(contrast(saved, 320, 20) < 5);
        assertTrue(contrast(saved, 320, 460) < 5);
    }

    @Test
    public void rotateTurnsThePhotoClockwise() throws Exception {
        EditImageActivity edit = open(image("photo.png", redCorner()), false);
        tap(edit, ViewIds.cropImageButton);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap on the rotate frame.
        edit.findViewById(ViewIds.rotateFrame).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        edit.findViewById(ViewIds.rotateFrame).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        Bitmap saved = save(edit);
        assertEquals(640, saved.getWidth());
        // After the turn the source is 48 by 64, so 640 wide gives 640 * 64 / 48 = 853.3,
        // truncated to 853.
        assertEquals(853, saved.getHeight());
        // After a clockwise quarter turn, the red top-left quarter ends up at the top right.
        assertTrue(red(saved, 600, 40));
        assertTrue(!red(saved, 40, 40));
    }

    @Test
    public void cameraPhotoIsTurnedUprightByItsExifOrientation() throws Exception {
        // With fromCamera true the EXIF turn is applied, so the picture is upright and 853 high.
        Bitmap upright = save(open(turnedJpeg("camera.jpg"), true));
        assertEquals(853, upright.getHeight());
        assertTrue(red(upright, 600, 40));

        Bitmap picked = save(open(turnedJpeg("picked.jpg"), false));
        // The EXIF tag of a picked photo is ignored: the picture stays 480 high, with red at the
        // top left.
        assertEquals(480, picked.getHeight());
        assertTrue(red(picked, 40, 40));
    }

    @Test
    public void backCancelsAndAnUnreadablePhotoClosesAfterItsError() throws Exception {
        EditImageActivity edit = open(image("photo.png", checkerboard(64, 48)), false);
        // Back cancels at once, without saving anything.
        click(edit, ViewIds.backImageButton);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());

        File text = new File(dir, "notes.txt");
        try (FileWriter w = new FileWriter(text)) {
            w.write("not a picture");
        }
        EditImageActivity broken = open(Uri.fromFile(text), false);
        // The unreadable file leaves the activity open behind an error dialog until the dialog's
        // positive button is tapped.
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(!broken.isFinishing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the button posted, after which the editor is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(broken.isFinishing());
    }
}
