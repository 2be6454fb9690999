/*
 * Drives the talk room's reply bar through each screen a reply passes through, then checks the
 * comment the server ends up holding. Before each test, two users are registered, a public note
 * talk is created and the room is opened. Each test then clicks a reply button and starts the
 * screen the room asked for, using the captured intent. After acting in that screen, the test
 * hands the screen's result intent back with receiveResult, as Android would deliver it. The photo
 * and video paths nest two or three of these hand-offs, and the innermost result is delivered
 * first. sentReply then polls the server until the single comment appears.
 */
package com.renvavan.ubox.activity.talkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.common.UBoxCameraActivity;
import com.renvavan.ubox.activity.common.UBoxPreviewVideoActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import unnamed.Talk;

/** Replies from the room's reply bar that go through another screen first. */
public class TalkRoomReplyTest extends TalkTestBase {
    private Talk talk;
    private TalkRoomActivity room;

    /**
     * twoUsers leaves ann signed in, so the talk and the room both belong to ann's session.
     * openRoom returns only once the bottom reply bar is visible, so later button clicks land on a
     * loaded room.
     */
    @Before
    public void room() throws Exception {
        twoUsers();
        talk = noteTalk("public", "reply to me");
        room = openRoom(talk.getTalkId());
    }

    /** The screen the reply button opened, for a result. */
    private Intent opened(int button) {
        // The click must make the room call startActivityForResult. forResult takes the next
        // queued intent started for a result, so each button press should be read exactly once.
        room.findViewById(button).performClick();
        return forResult(room);
    }

    private JSONObject sentReply() throws Exception {
        String path = "/conferences/" + talk.getTalkId();
        // The talk starts with no comments, so a length of exactly 1 means the reply has reached
        // the server. get adds the signed-in user's auth token to the path.
        waitFor(() -> get(path).getJSONArray("comments").length() == 1);
        return get(path).getJSONArray("comments").getJSONObject(0);
    }

    /** A sticker picked with meme texts goes up as a sticker reply. */
    @Test
    public void stickerReply() throws Exception {
        Intent opened = opened(R.id.btnSticker);
        CreateResponseStickerActivity sticker = start(CreateResponseStickerActivity.class, opened);
        ContentValues picked = new ContentValues();
        // The code picked here is the one the final assertion expects back as sticker_code.
        picked.put("code", "001_004");
        picked.put("DownloadDisplay", server.base() + "/stickers/001_004.png");
        sticker.onStickerSelected("bought1", picked);
        // The meme mode is switched on before typing, so the top text travels with the sticker's
        // result.
        sticker.findViewById(R.id.btnMeme).performClick();
        type(sticker, R.id.etMemeTop, "so true");
        sticker.findViewById(R.id.btnOk).performClick();
        // Passing the same intent the room started lets the room match the result to its own
        // request.
        shadowOf(room).receiveResult(opened, Activity.RESULT_OK, shadowOf(sticker).getResultIntent());
        JSONObject reply = sentReply();
        assertEquals("sticker", reply.getString("type"));
        assertEquals("001_004", reply.getString("sticker_code"));
        assertEquals("so true", reply.getString("meme_text_top"));
    }

    /** A recorded voice goes up as an audio reply with its length in seconds. */
    @Test
    public void audioReply() throws Exception {
        Intent opened = opened(R.id.btnAudio);
        // The room puts its request code, 102, into the intent as an extra, and the audio screen
        // reads it from there.
        assertEquals(102, opened.getIntExtra("request_code", 0));
        CreateResponseAudioActivity audio = start(CreateResponseAudioActivity.class, opened);
        // The recorder callback is fed a finished file and a length of 7. That 7 passes unchanged
        // into audio_length. The file's content only needs to exist for the upload.
        audio.onRecordFinished(true, file("voice.m4a", "voice").getAbsolutePath(), 7L);
        audio.findViewById(R.id.btnOk).performClick();
        shadowOf(room).receiveResult(opened, Activity.RESULT_OK, shadowOf(audio).getResultIntent());
        JSONObject reply = sentReply();
        assertEquals("audio", reply.getString("type"));
        assertEquals(7, reply.getInt("audio_length"));
        // A value starting with the server base shows the file was uploaded and replaced by a
        // server URL.
        assertTrue(reply.getString("audio").startsWith(server.base()));
    }

    /** A gallery photo with a voice recorded in the editor goes up as a photo reply with the voice's length. */
    @Test
    public void photoReply() throws Exception {
        // Without a registered gallery, the image pick intent would resolve to no app.
        installGallery();
        Intent opened = opened(R.id.imgPhoto);
        CreateResponseCameraActivity chooser = start(CreateResponseCameraActivity.class, opened);
        // Item 0 of the chooser's dialog leads to the pick intent answered on the next two lines.
        clickDialogItem(0);
        Intent picker = forResult(chooser);
        // The picked PNG is 40x30, which is where the photo_width of 40 asserted below comes from.
        shadowOf(chooser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("shot.png"))));
        Intent respond = forResult(chooser);
        CreateResponseActivity editor = start(CreateResponseActivity.class, respond);
        // The editor's own sub-screen is never started. Its result is answered directly with a
        // voice path and a length of 4, which becomes audio_length.
        shadowOf(editor).receiveResult(forResult(editor), Activity.RESULT_OK, new Intent()
                .putExtra("audioPath", file("about.m4a", "voice").getAbsolutePath()).putExtra("audioLength", 4L));
        // Results travel outward from editor to chooser to room. Each result intent is read only
        // after that screen has received its inner result, so this order cannot change.
        shadowOf(chooser).receiveResult(respond, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(room).receiveResult(opened, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        JSONObject reply = sentReply();
        assertEquals("image", reply.getString("type"));
        assertEquals(4, reply.getInt("audio_length"));
        assertEquals(40, reply.getInt("photo_width"));
    }

    /** A recorded video, kept in its preview, goes up as a video reply with its length in seconds. */
    @Test
    public void videoReply() throws Exception {
        Intent opened = opened(R.id.btnVideo);
        UBoxCameraActivity camera = start(UBoxCameraActivity.class, opened);
        // The first click starts recording and the second stops it. Idling 3500 ms in between
        // gives a length of 3, so the part second is dropped.
        camera.findViewById(R.id.btn_record).performClick();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.btn_record).performClick();
        Intent preview = forResult(camera);
        assertEquals(3L, preview.getLongExtra(UBoxPreviewVideoActivity.VIDEO_LENGTH_EXTRA, 0));
        File video = new File(preview.getStringExtra(UBoxPreviewVideoActivity.VIDEO_FILE_EXTRA));
        // No camera writes the file under test, so the test writes bytes to the path the camera
        // chose, letting the preview and the upload find it.
        java.nio.file.Files.write(video.toPath(), "frames".getBytes());
        // A PNG is moved to the thumbnail path the camera announced, so the preview has a real
        // image to show.
        png("thumb.png").renameTo(new File(preview.getStringExtra(UBoxPreviewVideoActivity.VIDEO_FILE_THUMB_EXTRA)));
        UBoxPreviewVideoActivity previewScreen = start(UBoxPreviewVideoActivity.class, preview);
        previewScreen.findViewById(R.id.btnOk).performClick();
        // As in photoReply, the preview's result reaches the camera before the camera's result
        // reaches the room.
        shadowOf(camera).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewScreen).getResultIntent());
        shadowOf(room).receiveResult(opened, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        JSONObject reply = sentReply();
        assertEquals("video", reply.getString("type"));
        assertEquals(3, reply.getInt("video_length"));
        assertTrue(reply.getString("video").startsWith(server.base()));
    }
}
