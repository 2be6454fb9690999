/*
 * Drives the caption screen under Robolectric: each test builds the activity on a small picture,
 * types captions, taps Next, then checks the result intent's extras. It also checks which row
 * bands of the saved picture hold near-white pixels. The picture is overwritten in place at the
 * imageUri it was given, so the tests decode that same file after Next. Rows 0-120, 180-300 and
 * 330-480 of the 640-wide output stand for the top, centre and bottom captions.
 */
package cnc.image.editor;

import static com.renvavan.ubox.ServerTestBase.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.FavIconTask;
import unnamed.ViewIds;

/** The caption screen: meme, centre text and URL captions drawn onto the picture it saves. */
public class AddCaptionActivityTest extends EditorTestBase {
    /** Keeps the favicon lookup, a fixed outside host, off the network. */
    @Implements(FavIconTask.class)
    public static class NoFavIcon extends ShadowPausedAsyncTask<Void, Void, Void> {
        /**
         * Swaps the task's background work for a no-op that returns null, so nothing is fetched.
         */
        @Implementation
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /** Taps Next and waits for the result the caption screen finishes with. */
    static Intent next(AddCaptionActivity caption) throws Exception {
        click(caption, ViewIds.nextButton);
        waitFor(caption::isFinishing);
        // Checked before the intent is read, so a cancelled finish fails here rather than later as
        // a missing extra.
        assertEquals(Activity.RESULT_OK, shadowOf(caption).getResultCode());
        return shadowOf(caption).getResultIntent();
    }

    /** Whether the saved picture has white caption text between the given rows. */
    static boolean textBetween(Uri uri, int top, int bottom) {
        Bitmap saved = BitmapFactory.decodeFile(uri.getPath());
        // The row bands used by the tests assume this width; a picture saved at another size would
        // shift every band.
        assertEquals(640, saved.getWidth());
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                // Alpha is masked off and the packed RGB is compared with 0xf0f0f0, so the
                // 0x808080 grey background never counts; only pixels close to white do.
                if ((saved.getPixel(x, y) & 0xffffff) > 0xf0f0f0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void memeCaptionIsDrawnAtTopAndBottomOfTheSavedPicture() throws Exception {
        AddCaptionActivity caption = caption();
        click(caption, ViewIds.memeTextView);
        // The spaces around the text must be trimmed, as the TOP extra below shows.
        type(caption, ViewIds.topEditText, " TOP ");
        type(caption, ViewIds.bottomEditText, "BOTTOM");
        Intent result = next(caption);
        assertTrue(result.getBooleanExtra("textCaption", false));
        assertEquals("TOP", result.getStringExtra("topCaption"));
        assertEquals("BOTTOM", result.getStringExtra("bottomCaption"));
        // An unused caption comes back as an empty string, not as a missing extra.
        assertEquals("", result.getStringExtra("centerCaption"));
        Uri uri = caption.getIntent().getParcelableExtra("imageUri");
        assertTrue(textBetween(uri, 0, 120));
        assertTrue(!textBetween(uri, 180, 300));
        assertTrue(textBetween(uri, 330, 480));
    }

    @Test
    public void centreTextIsDrawnInTheMiddleOnly() throws Exception {
        AddCaptionActivity caption = caption();
        click(caption, ViewIds.centerTextView);
        type(caption, ViewIds.centerEditText, "MIDDLE");
        Intent result = next(caption);
        assertEquals("MIDDLE", result.getStringExtra("centerCaption"));
        assertEquals("", result.getStringExtra("topCaption"));
        Uri uri = caption.getIntent().getParcelableExtra("imageUri");
        assertTrue(!textBetween(uri, 0, 150));
        assertTrue(textBetween(uri, 180, 300));
        assertTrue(!textBetween(uri, 330, 480));
    }

    @Test
    public void swipingTheCaptionChangesItsFontAndWraps() throws Exception {
        AddCaptionActivity caption = caption();
        View image = caption.findViewById(ViewIds.imageView);
        long t = SystemClock.uptimeMillis();
        // Only the state after the first, downward swipe and the state after the two upward swipes
        // are checked.
        for (float dy : new float[] { 60, -60, -60 }) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            // Each swipe is a down and an up 60 pixels apart vertically and 2 apart horizontally,
            // with no move events in between.
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 102, 100 + dy, 0));
            if (dy > 0) {
                assertEquals("Chunkfive.otf", AddCaptionActivity.getCaptionImageView(caption).getFontName());
            }
        }
        assertEquals("VNFSofia Regular.ttf", AddCaptionActivity.getCaptionImageView(caption).getFontName());
        // The chosen font must also reach the top edit box, so typed text shows the same face as
        // the drawn caption.
        assertEquals(AddCaptionActivity.getCaptionImageView(caption).getFontTf(),
                ((EditText) caption.findViewById(ViewIds.topEditText)).getTypeface());
    }

    /**
     * Listing FavIconTask under instrumentedPackages lets Robolectric apply the NoFavIcon shadow
     * to that class.
     */
    @Test
    @Config(shadows = NoFavIcon.class, instrumentedPackages = "unnamed.FavIconTask")
    public void urlCaptionReturnsTheEditedTitleAndDrawsOnlyTheBottomText() throws Exception {
        Bitmap grey = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Plain grey with no white in it, so any white found later comes from drawn text.
        grey.eraseColor(0xff808080);
        Uri uri = image("link.png", grey);
        Intent intent = new Intent().putExtra("imageUri", uri).putExtra("hasURLCaption", true)
                .putExtra("urlTitle", "Sea news").putExtra("domainKey", "https://example.com");
        AddCaptionActivity caption = Robolectric.buildActivity(AddCaptionActivity.class, intent).setup().get();
        assertEquals("example.com", ((TextView) caption.findViewById(ViewIds.tvUrl)).getText().toString());
        assertEquals("Sea news", ((TextView) caption.findViewById(ViewIds.tvTitleUrl)).getText().toString());
        click(caption, ViewIds.editUrlTextView);
        type(caption, ViewIds.tvTitleUrl, "Sea news today");
        type(caption, ViewIds.bottomEditText, "WAVES");
        Intent result = next(caption);
        assertEquals("Sea news today", result.getStringExtra("urlTitle"));
        // The edited title is returned both as urlTitle and as topCaption.
        assertEquals("Sea news today", result.getStringExtra("topCaption"));
        assertEquals("WAVES", result.getStringExtra("bottomCaption"));
        // The title is not drawn onto the picture: the top band stays clear while the bottom text
        // is drawn.
        assertTrue(!textBetween(uri, 0, 120));
        assertTrue(textBetween(uri, 330, 480));
    }
}
