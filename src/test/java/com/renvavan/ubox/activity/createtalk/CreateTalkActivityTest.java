/*
 * End-to-end tests of composing talks. Each test builds a composer screen from intent extras,
 * answers the editor it launches with a fake result through Robolectric's shadow, and then follows
 * the launched TimelineActivity, which carries the upload, through to the test server. upload()
 * joins these steps: it checks for the TimelineActivity intent with flag_create_talk, starts it,
 * and polls ann's feed of the matching privacy until a talk appears. The setup creates ann and bob
 * before each test, and the friend-list tests call befriend() first. The assertions read fields of
 * the server's JSON, so they check what the composer put into the upload.
 */
package com.renvavan.ubox.activity.createtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ListView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkTestBase;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import cnc.image.editor.EditImageActivity;
import cnc.image.editor.note.EditNoteActivity;
import unnamed.Talk;
import unnamed.TalkTable;

public class CreateTalkActivityTest extends TalkTestBase {
    /**
     * Runs before each test, so ann and bob exist and the bob-related extras refer to a real
     * account.
     */
    @Before
    public void users() throws Exception {
        twoUsers();
    }

    /** The timeline screen the composer opens uploads the talk; returns ann's newest talk at the server. */
    private JSONObject upload(Activity composer) throws Exception {
        // Fails unless the composer has already launched the timeline. If the editor result was
        // never delivered, the upload is never reached.
        Intent timeline = assertStarted(composer, TimelineActivity.class);
        assertTrue(timeline.getBooleanExtra("flag_create_talk", false));
        start(TimelineActivity.class, timeline);
        // The feed type comes from the timeline intent's privacy extra, so each talk is looked up
        // in the feed it was posted to. For example, a private talk gives "&type=private".
        String path = "/api2/feed/timeline?user_id=" + ann.getId() + "&type=" + timeline.getStringExtra("privacy");
        waitFor(() -> get(path).getJSONArray("list").length() > 0);
        // Element 0 is taken as the newest talk, so this relies on the server listing the newest
        // first.
        return get(path).getJSONArray("list").getJSONObject(0);
    }

    private static CreateTalkActivity compose(Intent intent) {
        return start(CreateTalkActivity.class, intent);
    }

    /** A note talk: the note editor's text goes up as the talk's first post, and the talk is stored on the device. */
    @Test
    public void noteTalk() throws Exception {
        CreateTalkActivity composer = compose(new Intent().putExtra("chat_type", "note").putExtra("tag_topic", "beach"));
        // forResult gives the intent the composer launched for a result, which here must be the
        // note editor.
        Intent editor = forResult(composer);
        assertEquals(EditNoteActivity.class.getName(), editor.getComponent().getClassName());
        // Hands the composer the editor's reply as if the note editor had returned RESULT_OK with
        // its text and colour.
        shadowOf(composer).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("textNote", "sand and sun").putExtra("colorNote", "ffcc00"));
        JSONObject talk = upload(composer);
        assertEquals("sand and sun", talk.getString("note"));
        assertEquals("beach", talk.getString("tag"));
        // The talk is public because no private friend was passed.
        assertEquals("public", talk.getString("privacy"));
        // The device copy is written in the background, so this polls until a query by the talk's
        // id through firstPostUri finds exactly one row, closing the cursor on every try.
        waitFor(() -> {
            Cursor row = query(TalkTable.firstPostUri, "talks._id=?", talk.getString("_id"));
            try {
                return row.getCount() == 1;
            } finally {
                row.close();
            }
        });
    }

    /** A photo talk: the picked file goes to the editor, and its captions go up with the photo. */
    @Test
    public void photoTalk() throws Exception {
        File photo = png("pick.png");
        CreateTalkActivity composer = compose(new Intent().putExtra("chat_type", "image")
                .putExtra("image_path", photo.getAbsolutePath()).putExtra("image_rotation", true));
        Intent editor = forResult(composer);
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        // The editor must get the picked file as a Uri under imageUri, with the same path as the
        // file.
        assertEquals(photo.getAbsolutePath(), ((android.net.Uri) editor.getParcelableExtra("imageUri")).getPath());
        shadowOf(composer).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("topCaption", "up").putExtra("bottomCaption", "down"));
        JSONObject talk = upload(composer);
        assertEquals("image", talk.getString("type"));
        assertEquals("up", talk.getString("meme_text_top"));
        assertEquals("down", talk.getString("meme_text_bottom"));
        // The width comes from the picked file, which png() made without a size given.
        assertEquals(40, talk.getInt("photo_width"));
        // The photo field must hold a URL on the test server, showing that the file was uploaded
        // rather than sent as a device path.
        assertTrue(talk.getString("photo").startsWith(server.base()));
    }

    /** A talk from a web page keeps the page's link and title caption, with a voice in whole seconds; the editor gets the page's title. */
    @Test
    public void urlTalk() throws Exception {
        File photo = png("page.png");
        CreateTalkActivity composer = compose(new Intent().putExtra("chat_type", "url")
                .putExtra("image_path", photo.getAbsolutePath()).putExtra("url_path", "http://news.example.org/a/b")
                .putExtra("url_title", "Big news"));
        Intent editor = forResult(composer);
        // The page title goes to the editor as urlTitle, and hasURLCaption tells the editor that a
        // caption from the page is present.
        assertEquals("Big news", editor.getStringExtra("urlTitle"));
        assertTrue(editor.getBooleanExtra("hasURLCaption", false));
        shadowOf(composer).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("topCaption", "Big news")
                .putExtra("audioPath", file("say.m4a", "voice").getAbsolutePath()).putExtra("audioLength", 5L));
        JSONObject talk = upload(composer);
        // The page link must reach the server unchanged.
        assertEquals("http://news.example.org/a/b", talk.getString("link_url"));
        assertEquals("Big news", talk.getString("meme_text_top"));
        assertEquals(5, talk.getInt("audio_length"));
        assertTrue(talk.getString("audio").startsWith(server.base()));
    }

    /** A talk for a private friend goes through the friend picker with the friend chosen, and is private to them. */
    @Test
    public void privateFriendTalk() throws Exception {
        CreateTalkActivity composer = compose(new Intent().putExtra("chat_type", "note")
                .putExtra("private_friend_id", bob.getId()).putExtra("private_friend_name", "Bob"));
        // The editor intent is taken and answered in one step, because only the result matters
        // here.
        shadowOf(composer).receiveResult(forResult(composer), Activity.RESULT_OK,
                new Intent().putExtra("textNote", "just us").putExtra("colorNote", "ffffff"));
        // Polls until the done view exists, since the friend picker's done button is clicked next.
        waitFor(() -> composer.findViewById(R.id.imgDone) != null);
        composer.findViewById(R.id.imgDone).performClick();
        JSONObject talk = upload(composer);
        assertEquals("private", talk.getString("privacy"));
        assertEquals("Bob", talk.getString("tag"));
        // The second entry of joiner_ids must be bob, showing that the private talk was shared
        // with the chosen friend.
        assertEquals(bob.getId(), talk.getJSONArray("joiner_ids").getJSONObject(1).getString("_id"));
    }

    /** A private group talk: a friend picked in the list and a note sent open the new private room. */
    @Test
    public void groupTalk() throws Exception {
        // befriend() makes bob a friend, so the picker list waits for exactly one row.
        befriend();
        CreateTalkGroupActivity group = start(CreateTalkGroupActivity.class, new Intent());
        ListView friends = (ListView) group.findViewById(R.id.listViewCommon);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        // Clicking row 0 picks bob, and the bottom message bar must then appear.
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, group.findViewById(R.id.rlBottomMenu).getVisibility());
        type(group, R.id.etMessage, "hi group");
        group.findViewById(R.id.imgSend).performClick();
        // Sending creates the room and opens a screen for it. next() takes that intent, and the
        // room id it carries is then read from the server.
        waitFor(() -> shadowOf(group).peekNextStartedActivity() != null);
        String roomId = next(group).getStringExtra("talk_room_id");
        JSONObject talk = get("/conferences/" + roomId + "/information").getJSONObject("conference");
        assertEquals("private", talk.getString("privacy"));
        assertEquals("hi group", talk.getString("note"));
        assertEquals(bob.getId(), talk.getJSONArray("joiner_ids").getJSONObject(1).getString("_id"));
    }

    /** A retalk to a chosen friend makes a private talk that friend joins. */
    @Test
    public void retalkToFriend() throws Exception {
        // Creates a public note talk to be retalked.
        Talk original = noteTalk("public", "worth repeating");
        befriend();
        // Request code 22 together with talk_room_id opens the composer as a retalk of that talk.
        // The fresh feed's retag tap in ChildPagesTest sends the same 22.
        CreateTalkActivity composer = compose(new Intent().putExtra("request_code", 22)
                .putExtra("talk_room_id", original.getTalkId()));
        ListView friends = (ListView) composer.findViewById(R.id.listViewCommon);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        composer.findViewById(R.id.imgDone).performClick();
        // Signs in as bob so that his private feed can be read. Exactly one talk must appear
        // there.
        signIn(bobEmail);
        String path = "/api2/feed/timeline?user_id=" + bob.getId() + "&type=private";
        waitFor(() -> get(path).getJSONArray("list").length() == 1);
        JSONObject retalk = get(path).getJSONArray("list").getJSONObject(0);
        assertEquals("worth repeating", retalk.getString("note"));
        assertEquals("private", retalk.getString("privacy"));
    }

    /** A recorded video: the first frame becomes the cover, and the video goes up with its length in seconds. */
    @Test
    public void videoTalk() throws Exception {
        // The file holds no real video. The Robolectric metadata shadow supplies its duration and
        // frames instead.
        File video = file("clip.mp4", "not really a video");
        // Reports a duration of 12500 ms for the file.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        // Adds five 64x48 frames at 12500*1000*i/5 microseconds. For example, i=1 gives 2,500,000
        // µs, so the frames sit at 0, 2.5, 5, 7.5 and 10 seconds.
        for (int i = 0; i < 5; i++) {
            ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 12500L * 1000 * i / 5,
                    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
        CreateTalkVideoCoverActivity cover = start(CreateTalkVideoCoverActivity.class,
                new Intent().putExtra("VIDEO_FILE", video.getAbsolutePath()).putExtra("tag_location", "harbour"));
        // Clicks the first Button found in the cover screen's view tree, which must be the one
        // that moves on to the upload.
        find(cover.getWindow().getDecorView(), android.widget.Button.class).performClick();
        JSONObject talk = upload(cover);
        assertEquals("video", talk.getString("type"));
        // 12500 ms must be sent as 12 seconds, so the half second is dropped rather than rounded
        // up to 13.
        assertEquals(12, talk.getInt("video_length"));
        assertEquals("harbour", talk.getString("tag"));
        assertTrue(talk.getString("video").startsWith(server.base()));
    }
}
