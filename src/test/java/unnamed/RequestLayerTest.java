/*
 * Integration tests that send actions through RequestManager to the test server from
 * ServerTestBase. Each test checks the Reply that the listener receives, with its status and
 * parsed value, and the rows that land in the content provider. The helpers register accounts,
 * create note talks with the current token(), write random upload files and count cursor rows. One
 * test points the API base at a throwaway HTTP server and restores it afterwards. Others change
 * shared singletons such as the token store and CreateTalkManager while they run.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.ServerTestBase;
import com.renvavan.ubox.activity.box.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RequestLayerTest extends ServerTestBase {
    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Registers a new account and returns the id from the parsed User2 in the reply.
     */
    private static String userId(String email) throws Exception {
        return ((User2) register(email).value).getId();
    }

    /** A note talk as CreateTalkGroupActivity sends it; returns its id. */
    private static String createTalk(String privacy, String... invitees) throws Exception {
        // Uses whatever token() is current, so the talk belongs to the account that last signed
        // in. With no invitees, invitation_ids is an empty array.
        Bundle extras = new Bundle();
        extras.putString("token", token());
        extras.putString("post[type]", "note");
        extras.putString("tag", "sea");
        extras.putStringArray("invitation_ids", invitees);
        extras.putString("privacy", privacy);
        extras.putString("post[note]", "hello");
        extras.putString("post[note_bgcolor]", "ffffff");
        return ((Talk) send("com.renvavan.ubox.CREATE_TALK_ROOM", extras).value).getTalkId();
    }

    /**
     * The fixed seed 7 makes the file content the same on every run, and deleteOnExit removes the
     * temp file when the JVM ends.
     */
    private static File bytesFile(int size) throws Exception {
        byte[] data = new byte[size];
        new Random(7).nextBytes(data);
        File file = File.createTempFile("upload", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Reads the row count and closes the cursor, so callers can pass a query inline without
     * leaking it.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /** A request goes RequestManager → Volley → HttpRequestExecutor to the server; its parsed result
     * reaches the listener and its row lands in UboxProvider's users table. */
    @Test
    public void registerLandsInListenerAndProvider() throws Exception {
        Reply reply = register("ann@example.com");
        User2 user = (User2) reply.value;
        assertEquals("ann@example.com", user.getEmail());
        // A non-empty token after registering shows that the reply's token was stored.
        assertTrue(token().length() > 0);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(UserTable.contentUri, null,
                "_id=?", new String[] {user.getId()}, null);
        assertTrue(c.moveToFirst());
        assertEquals("ann@example.com", c.getString(c.getColumnIndex("email")));
        c.close();
    }

    /** friend_ids[] given twice reaches the server twice; the first friend's status then reads back
     * through the find_friend join as TimelineFragment's profile loader asks for it. */
    @Test
    public void repeatedFormKeysAllReachServer() throws Exception {
        String bea = userId("bea.net@example.com");
        String cal = userId("cal.net@example.com");
        // dan registers last, and the selection below expects him as friendships_uid, so token()
        // here is taken to be his.
        String me = userId("dan.net@example.com");
        Bundle extras = new Bundle();
        extras.putString("token", token());
        // Both ids travel in one extra joined by ";". Two friendships in the reply show that each
        // id reached the server.
        extras.putString("friendId", bea + ";" + cal);
        assertEquals(2, ((FriendshipList) send("com.renvavan.ubox.ADD_FRIEND", extras).value).getFriendships().size());

        Bundle user = new Bundle();
        user.putString("token", token());
        user.putString("_id", bea);
        // Fetching bea stores her user row, which the find_friend join needs before the query can
        // return anything.
        send("com.renvavan.ubox.GET_USER", user);
        Cursor c = resolver().query(UserTable.findFriendUri, null,
                "friend_type_mapping_friend_type = 6 and _id = ? and friendships_uid = ?", new String[] {bea, me}, null);
        assertTrue(c.moveToFirst());
        // dan sent the request, so bea's row reads "requested" and not an accepted state.
        assertEquals("requested", new Friend(c, 0).getFriendshipStatus());
        c.close();
    }

    /** GET_FIRST_POST lists a group talk's creator and invitee through talks_joiners, and the talk
     * with its creator through first_post. */
    @Test
    public void invitedJoinersListThroughTalksJoiners() throws Exception {
        String bea = userId("bea2.net@example.com");
        String me = userId("dan2.net@example.com");
        // A private talk with bea invited, so the talks_joiners count of 2 covers the creator plus
        // one invitee.
        String talk = createTalk("private", bea);
        Bundle extras = new Bundle();
        extras.putString("talk_room_id", talk);
        send("com.renvavan.ubox.GET_FIRST_POST", extras);
        assertEquals(2, count(resolver().query(UserTable.talksJoinersUri, null,
                "talks_joiners.talk_id_user_joiner=?", new String[] {talk}, null)));
        Cursor c = resolver().query(TalkTable.firstPostUri, null, "talks._id=?", new String[] {talk}, null);
        assertTrue(c.moveToFirst());
        // In the first_post join the creator's id comes back as users__id, which should be dan.
        assertEquals(me, c.getString(c.getColumnIndex("users__id")));
        c.close();
    }

    /** DELETE_TALKROOM (no body, 204) removes the talk's row from the provider. */
    @Test
    public void deletedTalkRoomLeavesProvider() throws Exception {
        register("mia.net@example.com");
        String talk = createTalk("public");
        String[] args = {talk};
        // The same selection is counted before and after the delete, 1 then 0, so the drop comes
        // from the delete itself.
        assertEquals(1, count(resolver().query(TalkTable.firstPostUri, null, "talks._id=?", args, null)));
        Bundle extras = new Bundle();
        extras.putString("ID", talk);
        send("com.renvavan.ubox.DELETE_TALKROOM", extras);
        assertEquals(0, count(resolver().query(TalkTable.firstPostUri, null, "talks._id=?", args, null)));
    }

    /** A 4xx reaches the listener as its own status with the server's body; nothing is stored. */
    @Test
    public void clientErrorReachesListenerAsItsStatus() throws Exception {
        register("nia.net@example.com");
        String before = token();
        Bundle extras = new Bundle();
        extras.putString("type", "register_flag");
        extras.putString("user[email]", "nia.net@example.com");
        extras.putString("user[password]", "other1");
        final String[] body = new String[1];
        // Captures failMessage first and then calls super, so the base Reply still records status
        // and sets done.
        final Reply reply = new Reply() {
            @Override
            public void onStatusChanged(String action, int status, String failMessage) {
                body[0] = failMessage;
                super.onStatusChanged(action, status, failMessage);
            }
        };
        // Enqueued directly instead of through send so that this custom Reply is the listener;
        // waitFor then polls its done flag.
        RequestManager.getInstance().enqueue("com.renvavan.ubox.LOGIN_REGISTER_WITH_EMAIL", extras, reply);
        waitFor(() -> reply.done);
        assertEquals(400, reply.status);
        assertTrue(body[0], body[0].contains("email is taken"));
        // A failed login leaves the stored token untouched, and the users table still holds only
        // the account registered above.
        assertEquals(before, token());
        assertEquals(1, count(resolver().query(UserTable.contentUri, null, null, null, null)));
    }

    /** A 200 whose body doesn't parse reaches the listener as 600 and writes no rows. */
    @Test
    public void unparsableBodyReportsStatus600() throws Exception {
        // Port 0 lets the OS pick a free port; the server answers every path with 200 and an HTML
        // body.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", x -> {
            byte[] body = "<html>maintenance</html>".getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        html.start();
        // Requests read the API base from this property, so GET_USER goes to the HTML server. The
        // finally block points it back at server.base() so later tests reach the real test server.
        System.setProperty("ubox.api.base", "http://127.0.0.1:" + html.getAddress().getPort());
        try {
            Bundle extras = new Bundle();
            extras.putString("token", "t");
            extras.putString("_id", "u1");
            assertEquals(600, send("com.renvavan.ubox.GET_USER", extras).status);
        } finally {
            System.setProperty("ubox.api.base", server.base());
            html.stop(0);
        }
        // Neither the users table nor the friend type mapping table gets a row from the failed
        // parse.
        assertEquals(0, count(resolver().query(UserTable.contentUri, null, null, null, null)));
        assertEquals(0, count(resolver().query(FriendTypeMappingTable.contentUri, null, null, null, null)));
    }

    /** An avatar goes up as multipart: the server keeps every byte and the Messenger hears rising
     * percentages up to 100, tagged with the upload id. */
    @Test
    public void multipartUploadArrivesWholeWithProgress() throws Exception {
        register("eve.net@example.com");
        // The file is large so that the upload reports progress more than once, which the size
        // check below requires.
        File avatar = bytesFile(200000);
        final List<Integer> percents = new ArrayList<Integer>();
        final List<Object> ids = new ArrayList<Object>();
        // Each progress message carries the percentage in arg1 and the upload id in obj.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                percents.add(msg.arg1);
                ids.add(msg.obj);
            }
        });
        Bundle extras = new Bundle();
        extras.putString("MyProfileUpdate", "MyProfileUpdateAvatar");
        extras.putString("avatar", avatar.getPath());
        extras.putParcelable("com.renvavan.ubox.rest.EXTRA_UPLOAD_PROGRESS", messenger);
        extras.putString("com.renvavan.ubox.rest.EXTRA_UPLOAD_ID", "up1");
        // The reply's User2 carries the stored avatar URL, which is downloaded next and compared
        // byte for byte.
        String url = ((User2) send("com.renvavan.ubox.UPDATE_MY_PROFILE", extras).value).getAvatar();

        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(avatar.toPath()), in.readAllBytes());
        }
        assertTrue(percents.size() > 1);
        // Percentages must never go down, though repeated values pass.
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.get(i) >= percents.get(i - 1));
        }
        assertEquals(100, (int) percents.get(percents.size() - 1));
        // Only the first message's id is checked against the id given in the extras.
        assertEquals("up1", ids.get(0));
        assertEquals(1, count(resolver().query(UserTable.contentUri, null, "avatar=?", new String[] {url}, null)));
    }

    /** After a cancel tap (isUploading) the failing talk upload reaches the listener as 602. */
    @Test
    public void cancelledUploadReportsStatus602() throws Exception {
        register("fay.net@example.com");
        // An expired token makes the upload fail, and isUploading set beforehand stands in for the
        // cancel tap. Together they turn the failure into status 602, and the flag is cleared
        // again.
        AccessTokenStore.getInstance(RuntimeEnvironment.getApplication()).setAccessToken("expired");
        Bundle extras = new Bundle();
        extras.putString("post[type]", "image");
        extras.putString("post[photo]", bytesFile(1000).getPath());
        extras.putString("tag", "sea");
        extras.putString("privacy", "public");
        CreateTalkManager.getInstance().isUploading = true;
        try {
            assertEquals(602, send("com.renvavan.ubox.CREATE_TALK_ROOM", extras).status);
            assertFalse(CreateTalkManager.getInstance().isUploading);
        } finally {
            // The flag lives on a singleton, so it is reset here even when an assert fails, to
            // keep it from leaking into other tests.
            CreateTalkManager.getInstance().isUploading = false;
        }
    }

    /** The Open Graph switches are stored as ints, so SocialSharer's readInt gets them. */
    @Test
    public void settingsSwitchesStoredAsInts() throws Exception {
        register("gus.net@example.com");
        Bundle extras = new Bundle();
        extras.putString("token", token());
        extras.putInt("open_graph_vote_talk", 0);
        send("com.renvavan.ubox.UPDATE_SETTING_PRIVACY", extras);
        // Each default differs from the expected value, so both asserts show that a stored int was
        // read. The comment switch, which was not sent, still reads 1.
        assertEquals(0, SettingsStore.getInstance().readInt("settings_facebook_activity_vote", 1));
        assertEquals(1, SettingsStore.getInstance().readInt("settings_facebook_activity_comment", 0));
    }

    /** TimelineLoader finds the rows it filed under 'timeline_<kind>': a second load of page 2
     * updates them instead of adding copies, and TimelineFragment's loader finds them there. */
    @Test
    public void timelineRowsFoundUnderTimelineKind() throws Exception {
        String hal = userId("hal.net@example.com");
        String oldest = createTalk("public");
        // Together with oldest that makes 21 public talks by hal; the test expects page 2 to hold
        // only the first one created.
        for (int i = 0; i < 20; i++) {
            createTalk("public");
        }
        register("ida.net@example.com");
        resolver().delete(TagsBoardTable.contentUri, null, null); // the creator's own copies
        Bundle extras = new Bundle();
        extras.putString("token", token());
        extras.putString("user_id", hal);
        extras.putInt("page", 2);
        extras.putString("timeline_content_type", "public");
        // Loading the same page twice checks that the second load updates the rows rather than
        // adding copies, hence count(*) of 1.
        send("com.renvavan.ubox.GET_TIMELINE", extras);
        send("com.renvavan.ubox.GET_TIMELINE", extras);
        String[] args = {hal, "timeline_public"};
        // The projection mixes count(*) with the row's id, user and type, so one row gives both
        // the count and the id that was filed.
        Cursor c = resolver().query(TalkTable.simpleTalkUri, new String[] {"count(*) AS n", "tags_boards._id",
                "tags_boards.user_id", "tags_boards.type"},
                "tags_boards_user_id=? and tags_boards_type=?", args, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(oldest, c.getString(1));
        c.close();
    }

    /** A note reply keeps its text and colour through the posts table and the talk room's join. */
    @Test
    public void notePostRoundTripsThroughProvider() throws Exception {
        register("jay.net@example.com");
        String talk = createTalk("public");
        Bundle extras = new Bundle();
        extras.putString("token", token());
        extras.putString("ID", talk);
        extras.putString("TempPostID", "temp1");
        extras.putString("post[type]", "note");
        extras.putString("post[note]", "see you");
        extras.putString("post[note_bgcolor]", "ff0000");
        send("com.renvavan.ubox.POST_TALK_COMMENT", extras);
        Cursor c = resolver().query(TalkTable.contentUri, null, "posts.talk_id=?", new String[] {talk}, null);
        assertTrue(c.moveToFirst());
        // Reads the first post row as a talk-room post, so the note and its colour come from the
        // posts columns of this join.
        TalkPost post = new TalkPost(c, "type_talk_room");
        c.close();
        assertEquals("see you", post.getNote());
        assertEquals("ff0000", post.getNoteBg());
    }

    /** Counts written by GET_NOTIFICATION_COUNT show on a signed-in screen's action bar badge. */
    @Test
    public void badgeCountsShownUnderKeysWritten() throws Exception {
        register("kim.net@example.com");
        String talk = createTalk("public");
        register("lou.net@example.com");
        Bundle extras = new Bundle();
        extras.putString("token", token());
        extras.putString("ID", talk);
        extras.putString("post[type]", "note");
        extras.putString("post[note]", "hi");
        send("com.renvavan.ubox.POST_TALK_COMMENT", extras);
        // kim owns the talk that lou just commented on, so after signing back in as kim the count
        // request writes a non-zero public count.
        signIn("kim.net@example.com");
        send("com.renvavan.ubox.GET_NOTIFICATION_COUNT", new Bundle());
        // Starting a screen as kim reads the stored counts into the action bar, and the public
        // badge should show the single comment.
        BaseActivity screen = start(WebViewActivity.class, null);
        assertEquals("1", ((TextView) screen.getActionBarView().findViewById(R.id.tvNotifyPublic)).getText().toString());
    }
}
