/*
 * Tests of the screens that bring media into the composer: the source chooser with its gallery
 * choice, the in-app camera for photos, gallery picks and video, and the picker for a web page's
 * images. Each test drives the screen, fakes the outside event (a gallery result, a camera
 * autofocus or a page's HTML) and checks the intent that is launched. Media for the composer must
 * arrive as a byte-equal copy in the image loader's own cache folder, along with the tag and
 * friend extras the source screen was opened with. Video instead goes to the cover screen. The
 * setup creates the two users, works out the expected cache folder and registers a back-facing
 * camera.
 */
package com.renvavan.ubox.activity.createtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkTestBase;
import com.renvavan.ubox.utils.createtalk.MyJavaScriptInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CameraPreviewController;
import unnamed.Talk;

/** The screens that bring a photo, page image or video to the composer. */
public class CreateTalkSourceTest extends TalkTestBase {
    /**
     * Set before each test, and compared with the parent folder of every copied or captured image.
     */
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        twoUsers();
        // Asks StorageUtils for the same own cache directory, "UBox/Cache", so that the parent
        // folder comparisons use a matching path.
        cacheDir = StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), "UBox/Cache");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing with the Robolectric camera shadow, so the in-app
        // camera screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The composer is opened with a copy of the image in the app's cache folder. */
    private Intent composerWithCopyOf(Activity source, File image) throws Exception {
        Intent composer = assertStarted(source, CreateTalkActivity.class);
        File copy = new File(composer.getStringExtra("image_path"));
        // The copy must sit directly in the cache folder and must be a separate file from the
        // original, while holding the same bytes.
        assertEquals(cacheDir, copy.getParentFile());
        assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath())));
        return composer;
    }

    /** Gallery from the source chooser: the pick is copied and the composer gets the tag and private friend. */
    @Test
    public void galleryPickFromChooser() throws Exception {
        // Item 0 of the chooser dialog is the gallery choice, and the gallery's reply is faked
        // below through receiveResult.
        installGallery();
        CreateTalkChooseActionActivity chooser = start(CreateTalkChooseActionActivity.class, new Intent()
                .putExtra("tag_topic", "cats").putExtra("private_friend_id", bob.getId()).putExtra("private_friend_name", "Bob"));
        clickDialogItem(0);
        File photo = png("cat.png");
        // The gallery reply carries a file Uri for the picked PNG as its data.
        shadowOf(chooser).receiveResult(forResult(chooser), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent composer = composerWithCopyOf(chooser, photo);
        assertEquals("image", composer.getStringExtra("chat_type"));
        assertEquals("cats", composer.getStringExtra("tag_topic"));
        assertEquals(bob.getId(), composer.getStringExtra("private_friend_id"));
        assertEquals("Bob", composer.getStringExtra("private_friend_name"));
        // The chooser must finish once it has handed the image to the composer.
        assertTrue(chooser.isFinishing());
    }

    /** Cancelling the pick closes the chooser without opening the composer. */
    @Test
    public void cancelledPickOpensNothing() throws Exception {
        installGallery();
        CreateTalkChooseActionActivity chooser = start(CreateTalkChooseActionActivity.class, new Intent());
        clickDialogItem(0);
        shadowOf(chooser).receiveResult(forResult(chooser), Activity.RESULT_CANCELED, null);
        // The last started screen is still the gallery's GET_CONTENT request, which proves no
        // composer was launched after the cancel.
        assertEquals("the gallery is the last screen started", Intent.ACTION_GET_CONTENT, next(chooser).getAction());
        assertTrue(chooser.isFinishing());
    }

    /** Gallery from the in-app camera: the pick lands in the cache folder and opens the composer. */
    @Test
    public void galleryPickFromCamera() throws Exception {
        CreateTalkCameraActivity camera = start(CreateTalkCameraActivity.class, new Intent().putExtra("tag_location", "pier"));
        // The gallery button inside the camera screen leads to the same copy-then-compose path as
        // the chooser.
        camera.findViewById(R.id.button_galary).performClick();
        File photo = png("pier.png");
        shadowOf(camera).receiveResult(forResult(camera), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("pier", composerWithCopyOf(camera, photo).getStringExtra("tag_location"));
    }

    /** A photo taken in the in-app camera is saved in the cache folder and opens the composer. */
    @Test
    public void photoFromCamera() throws Exception {
        CreateTalkCameraActivity camera = start(CreateTalkCameraActivity.class, new Intent().putExtra("tag_topic", "sky"));
        // Runs 600 ms of main-thread work, so the camera screen's delayed start-up has happened
        // before capture is pressed.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.button_capture).performClick();
        Camera device = CameraPreviewController.getCamera(camera.cameraManager);
        // Reports a successful autofocus on the screen's camera, obtained through
        // CameraPreviewController. The test expects the photo to be taken, saved and handed to the
        // composer only after this.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent composer = next(camera);
        assertEquals("sky", composer.getStringExtra("tag_topic"));
        File photo = new File(composer.getStringExtra("image_path"));
        assertEquals(cacheDir, photo.getParentFile());
        // The saved photo must not be empty.
        assertTrue(photo.length() > 0);
    }

    /** A video recorded in the in-app camera goes to the cover screen with the place tag it was opened with. */
    @Test
    public void videoFromCamera() throws Exception {
        CreateTalkCameraActivity camera = start(CreateTalkCameraActivity.class, new Intent()
                .putExtra("tag_topic", "waves").putExtra("tag_location", "pier"));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Switches to video mode. The first capture click starts recording and the second stops
        // it.
        camera.findViewById(R.id.button_video_record).performClick();
        camera.findViewById(R.id.button_capture).performClick();
        camera.findViewById(R.id.button_capture).performClick();
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent cover = assertStarted(camera, CreateTalkVideoCoverActivity.class);
        assertEquals("pier", cover.getStringExtra("tag_location"));
        assertEquals("waves", cover.getStringExtra("tag_topic"));
        // The recorded file must be named video.mp4.
        assertTrue(cover.getStringExtra("VIDEO_FILE").endsWith("video.mp4"));
    }

    /** A web page's image, picked from the grid of its images, opens the composer with the page's link and title. */
    @Test
    public void imageFromWebPage() throws Exception {
        // Uploads a 200x150 PNG as a talk, so the web page can point at a real image URL on the
        // test server that the picker can download.
        File big = png("big.png", 200, 150);
        Bundle b = new Bundle();
        b.putString("post[type]", "image");
        b.putString("post[photo]", big.getAbsolutePath());
        b.putString("privacy", "public");
        Talk talk = (Talk) send("com.renvavan.ubox.CREATE_TALK_ROOM", b).value;
        String imageUrl = talk.getContent().getImageUrl();
        CreateTalkFromUrlActivity browser = start(CreateTalkFromUrlActivity.class, new Intent().putExtra("tag_topic", "news"));
        type(browser, R.id.etAddress, "news.example.org/story");
        browser.findViewById(R.id.imgGo).performClick();
        WebView web = (WebView) browser.findViewById(R.id.webView);
        ((MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("UBOXHTMLOUT"))
                .processUBOXHTML("<head><title>Story</title></head><body><img src=\"" + imageUrl + "\"></body>");
        // Done moves on to the grid of the page's images.
        browser.findViewById(R.id.btnDone).performClick();
        GridView grid = (GridView) browser.findViewById(R.id.gridViewImage);
        // Waits for exactly one cell whose image has loaded as a bitmap before tapping it.
        waitFor(() -> grid.getChildCount() == 1
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.imgContent)).getDrawable() instanceof BitmapDrawable);
        grid.getChildAt(0).findViewById(R.id.imgContent).performClick();
        // The composer's copy must match the uploaded PNG byte for byte, so the image is passed on
        // as downloaded.
        Intent composer = composerWithCopyOf(browser, big);
        assertEquals("url", composer.getStringExtra("chat_type"));
        assertEquals("http://news.example.org/story", composer.getStringExtra("url_path"));
        assertEquals("Story", composer.getStringExtra("url_title"));
        assertEquals("news", composer.getStringExtra("tag_topic"));
    }
}
