package com.renvavan.ubox.activity.talkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvavan.ubox.R;

import com.renvavan.ubox.activity.timeline.TimelineActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AccessTokenStore;
import unnamed.PostTable;
import unnamed.Talk;
import unnamed.User2;

public class TalkRoomActivityTest extends TalkTestBase {
    private Talk talk;

    @Before
    public void room() throws Exception {
        twoUsers();
        talk = noteTalk("public", "hello room");
    }

    private static void star(String talkId) throws Exception {
        Bundle b = new Bundle();
        b.putString("token", token());
        b.putString("type", "talks");
        b.putString("_id", talkId);
        send("com.renvavan.ubox.LIKE_TALK", b);
    }

    private String id() {
        return talk.getTalkId();
    }

    private static ListView list(Activity room) {
        return (ListView) room.findViewById(R.id.listViewTagsBoard);
    }

    /** The room shows its first post in the header and its posts as rows. */
    @Test
    public void postsLoadIntoList() throws Exception {
        reply(id(), "first reply");
        TalkRoomActivity room = openRoom(id());
        waitFor(() -> screen(room).contains("first reply"));
        assertTrue(screen(room).contains("hello room"));
    }

    /** The reply bar stores a row marked sending, then the server's post takes its place. */
    @Test
    public void textReplyGoesThroughSendingRow() throws Exception {
        TalkRoomActivity room = openRoom(id());
        type(room, R.id.etMessage, "hi there");
        room.findViewById(R.id.imgSend).performClick();
        Cursor c = query(PostTable.contentUri, "talk_id=?", id());
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(c.getColumnIndex("_status")));
        c.close();
        waitFor(() -> screen(room).contains("hi there")
                && !screen(room).contains(room.getString(R.string.talk_room_lbl_sending_comment)));
        JSONArray comments = get("/conferences/" + id()).getJSONArray("comments");
        assertEquals("hi there", comments.getJSONObject(0).getString("message"));
        c = query(PostTable.contentUri, "talk_id=?", id());
        assertTrue(c.moveToFirst());
        assertEquals(comments.getJSONObject(0).getString("_id"), c.getString(c.getColumnIndex("_id")));
        assertEquals(1, c.getCount());
        c.close();
    }

    /** The header star sends the talk's star; the star count rises on screen and at the server. */
    @Test
    public void starTalk() throws Exception {
        TalkRoomActivity room = openRoom(id());
        ViewGroup header = (ViewGroup) room.findViewById(R.id.headerFirstPost);
        header.getChildAt(header.getChildCount() - 1).performClick();
        assertTrue(screen(room).contains("1 Star"));
        waitFor(() -> get("/conferences/" + id() + "/information").getJSONObject("conference").getInt("total_likes") == 1);
    }

    /** A row's star sends the reply's star; its likers screen then lists the user. */
    @Test
    public void starReplyAndLikers() throws Exception {
        String postId = reply(id(), "star me");
        TalkRoomActivity room = openRoom(id());
        waitFor(() -> screen(room).contains("star me"));
        inRow(list(room), "star me", R.id.tvStar).performClick();
        waitFor(() -> get("/conferences/" + id()).getJSONArray("comments").getJSONObject(0).getInt("total_likes") == 1);
        inRow(list(room), "star me", R.id.tvStarNumber).performClick();
        Intent likers = next(room);
        assertEquals(postId, likers.getStringExtra("_id"));
        ListLikersTalkRoomActivity screen = start(ListLikersTalkRoomActivity.class, likers);
        waitFor(() -> screen(screen).contains("Ann"));
    }

    /** Joiners, likers and activity of a private room open from its menu and list what the server holds. */
    @Test
    public void joinersLikersAndActivityFromMenu() throws Exception {
        signIn(bobEmail);
        Talk group = noteTalk("private", "our room", ann.getId());
        star(group.getTalkId());
        signIn(annEmail);
        reply(group.getTalkId(), "ann was here");
        TalkRoomActivity room = openRoom(group.getTalkId());
        pick(room, 22);
        ListJoinersActivity joiners = start(ListJoinersActivity.class, next(room));
        waitFor(() -> screen(joiners).contains("Bob") && screen(joiners).contains("Ann"));
        pick(room, 23);
        ListLikersTalkRoomActivity likers = start(ListLikersTalkRoomActivity.class, next(room));
        waitFor(() -> screen(likers).contains("Bob"));
        pick(room, 24);
        TalkroomActivityLogActivity log = start(TalkroomActivityLogActivity.class, next(room));
        waitFor(() -> screen(log).contains("Ann " + room.getString(R.string.talkroom_activity_log_lbl_reply))
                && screen(log).contains("Bob " + room.getString(R.string.talkroom_activity_log_lbl_star_chat)));
    }

    /** A reply the server refuses is marked failed on its row; the row's resend option sends it again. */
    @Test
    public void failedReplyIsMarkedAndResent() throws Exception {
        TalkRoomActivity room = openRoom(id());
        type(room, R.id.etMessage, "lost words");
        String token = token();
        AccessTokenStore.getInstance(room).setAccessToken("bad");
        room.findViewById(R.id.imgSend).performClick();
        AccessTokenStore.getInstance(room).setAccessToken(token);
        String error = room.getString(R.string.talk_room_lbl_comment_error);
        waitFor(() -> screen(room).contains(error));
        inRow(list(room), "lost words", R.id.tvTextContent).performClick();
        clickDialogItem(room.getResources().getStringArray(R.array.array_talk_room_talk_options)[0]);
        waitFor(() -> get("/conferences/" + id()).getJSONArray("comments").length() == 1);
        waitFor(() -> !screen(room).contains(error) && screen(room).contains("lost words"));
    }

    /** Long-click on an own reply offers delete; confirming deletes it at the server. */
    @Test
    public void deleteOwnReply() throws Exception {
        reply(id(), "regret this");
        TalkRoomActivity room = openRoom(id());
        waitFor(() -> screen(room).contains("regret this"));
        inRow(list(room), "regret this", R.id.tvTextContent).performLongClick();
        clickDialogItem(room.getString(R.string.talk_room_delete_post));
        confirmDialog();
        waitFor(() -> get("/conferences/" + id()).getJSONArray("comments").length() == 0);
    }

    /** The owner's room offers delete, not report; confirming deletes the room at the server and closes it. */
    @Test
    public void deleteOwnRoom() throws Exception {
        TalkRoomActivity own = openRoom(id());
        assertTrue(hasItem(own, 25));
        assertFalse(hasItem(own, 26));
        pick(own, 25);
        confirmDialog();
        waitFor(() -> own.isFinishing());
        assertTrue(get("/conferences/" + id()).has("error"));
    }

    /** Follow from the menu follows the room at the server; the menu then offers unfollow. */
    @Test
    public void followFromMenu() throws Exception {
        signIn(bobEmail);
        TalkRoomActivity room = openRoom(id());
        waitFor(() -> hasItem(room, 10));
        pick(room, 10);
        waitFor(() -> hasItem(room, 11));
        assertEquals(1, get("/conferences/" + id() + "/follow_status").getInt("is_following"));
    }

    /** Add people from a private room's menu: a friend picked in the picker joins the room at the server. */
    @Test
    public void addPeopleFromMenu() throws Exception {
        User2 carol = user("carol" + System.nanoTime() + "@talk.example", "Carol");
        addFriend(ann.getId());
        signIn(annEmail);
        addFriend(carol.getId());
        Talk group = noteTalk("private", "small room", bob.getId());
        TalkRoomActivity room = openRoom(group.getTalkId());
        pick(room, 21);
        Intent opened = forResult(room);
        TalkRoomAddPeopleActivity people = start(TalkRoomAddPeopleActivity.class, opened);
        ListView friends = (ListView) people.findViewById(R.id.listViewCommon);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        people.findViewById(R.id.imgDone).performClick();
        shadowOf(room).receiveResult(opened, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        String path = "/conferences/" + group.getTalkId() + "/joiners";
        waitFor(() -> get(path).getJSONArray("list").length() == 3);
        assertEquals("Carol", get(path).getJSONArray("list").getJSONObject(2).getString("name"));
    }

    /** In another's public room: report, not delete, for the room and for others' replies; own replies offer delete. */
    @Test
    public void reportOffersForOthers() throws Exception {
        reply(id(), "ann says");
        signIn(bobEmail);
        reply(id(), "bob says");
        TalkRoomActivity room = openRoom(id());
        waitFor(() -> screen(room).contains("ann says") && screen(room).contains("bob says"));
        assertTrue(hasItem(room, 26));
        assertFalse(hasItem(room, 25));
        inRow(list(room), "ann says", R.id.tvTextContent).performLongClick();
        assertEquals(Arrays.asList(room.getString(R.string.talk_room_report_post)), dialogItems());
        inRow(list(room), "bob says", R.id.tvTextContent).performLongClick();
        assertEquals(Arrays.asList(room.getString(R.string.talk_room_delete_post)), dialogItems());
    }

    /** Share from the menu opens the share screen for this room with the chosen network. */
    @Test
    public void shareFromMenu() throws Exception {
        TalkRoomActivity room = openRoom(id());
        pick(room, 20);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutShareTwitter).performClick();
        Intent share = next(room);
        assertEquals(id(), share.getStringExtra("talk_room_id"));
        assertEquals(1, share.getIntExtra("type", -1));
    }

    /** Send message on a friend's timeline opens the private chat with them, an empty room ready for a reply. */
    @Test
    public void sendMessageOpensPrivateChat() throws Exception {
        befriend();
        TimelineActivity timeline = start(TimelineActivity.class, new Intent().putExtra("user_id", bob.getId()));
        View send = timeline.findViewById(R.id.layoutSendMessage), create = timeline.findViewById(R.id.layoutCreateChat);
        waitFor(() -> send.getVisibility() == View.VISIBLE && create.getVisibility() == View.GONE);
        timeline.findViewById(R.id.tvSendMessage).performClick();
        waitFor(() -> shadowOf(timeline).peekNextStartedActivity() != null);
        Intent chat = assertStarted(timeline, TalkRoomActivity.class);
        TalkRoomActivity room = openRoom(chat.getStringExtra("talk_room_id"));
        assertEquals(View.GONE, room.findViewById(R.id.prgLoading).getVisibility());
        type(room, R.id.etMessage, "hello bob");
        room.findViewById(R.id.imgSend).performClick();
        waitFor(() -> get("/conferences/" + chat.getStringExtra("talk_room_id")).getJSONArray("comments").length() == 1);
    }

    /** Stars run out: past the server's limit the room says there is no star left and the count goes back. */
    @Test
    public void starsRunOut() throws Exception {
        TalkRoomActivity room = openRoom(id());
        ViewGroup header = (ViewGroup) room.findViewById(R.id.headerFirstPost);
        View star = header.getChildAt(header.getChildCount() - 1);
        String info = "/conferences/" + id() + "/information";
        for (int i = 1; i <= 5; i++) {
            star.performClick();
            int stars = i;
            waitFor(() -> get(info).getJSONObject("conference").getInt("total_voted_stars") == stars);
        }
        star.performClick();
        String noStar = room.getString(R.string.msg_err_have_no_star);
        waitFor(() -> noStar.equals(toast()));
        waitFor(() -> screen(room).contains("5 Stars"));
    }
}
