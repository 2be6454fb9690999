/*
 * Tests the tag, private and public notification panels that the home screen's action bar opens.
 * Each test builds its state on the server while acting as other users, switches back to the
 * receiving user with as(), opens HomeNewActivity and clicks a panel's icon. The panel helper and
 * privatePanelPeople poll while moving the main looper's clock on by 10 ms per try, because the
 * panels fill through delayed posts that waitFor alone never runs. FeedTestBase.row builds a fresh
 * view from the adapter on each call, so a row fetched earlier is a snapshot that later changes do
 * not update.
 */
package com.renvavan.ubox.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;

import org.junit.Test;

import unnamed.Talk;
import unnamed.User2;

public class NotificationPanelsTest extends FeedTestBase {
    private static void reply(Talk t, String text) throws Exception {
        // Posts a comment as the current user; each call gets its own TempPostID from uniq.
        act("com.renvavan.ubox.POST_TALK_COMMENT", "ID", t.getTalkId(), "TempPostID", uniq("temp_"),
                "post[type]", "note", "post[note]", text);
    }

    /** Opens a notification panel from the action bar and waits, letting its delayed posts run, until its list shows the text. */
    private static ListView panel(HomeNewActivity home, int icon, int layout, String text) throws Exception {
        home.findViewById(icon).performClick();
        // A one-element array lets the lambda hand back the list it finds, since a lambda may only
        // capture effectively final locals.
        ListView[] lv = new ListView[1];
        waitFor(() -> {
            later(10);
            // Looks the list up again on every try, because the panel's list may not exist until
            // its delayed posts have run.
            lv[0] = (ListView) home.findViewById(layout).findViewById(R.id.lvNotification);
            return lv[0] != null && row(lv[0], text) != null;
        });
        return lv[0];
    }

    private static String text(View row, int id) {
        TextView t = (TextView) row.findViewById(id);
        // Hidden counts and labels read as "", so a group that is switched off cannot match an
        // expected number.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** The public panel counts replies and stars each in its own group and shows the server's mute state; its buttons unmute and delete the talk on the server. */
    @Test
    public void publicPanel() throws Exception {
        User2 ann = user("Ann");
        String tag = uniq("bay");
        Talk t = talk(tag, "boats");
        // Ann mutes her own talk, so the panel must show the unmute label that the server's mute
        // state calls for.
        act("com.renvavan.ubox.MUTE_UNMUTE_TALK", "_id", t.getTalkId(), "type", "mute");
        // Bob becomes the current user; his two replies and one like should land in separate
        // groups on Ann's panel.
        user("Bob");
        reply(t, "one");
        reply(t, "two");
        act("com.renvavan.ubox.LIKE_TALK", "type", "talks", "_id", t.getTalkId());
        as(ann);
        HomeNewActivity home = open(HomeNewActivity.class);
        ListView lv = panel(home, R.id.rlNotifyPublic, R.id.notification_public_layout, tag);
        View row = row(lv, tag);
        assertEquals("2", text(row, R.id.tvReplyNumber));
        assertEquals("1", text(row, R.id.tvStarNumber));
        assertEquals(View.GONE, row.findViewById(R.id.layoutRetalk).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layoutMention).getVisibility());
        assertEquals(home.getString(R.string.notification_public_action_lbl_unmute), text(row, R.id.tvOptionMute));
        row.findViewById(R.id.rlOptionMute).performClick();
        // Fetches the row afresh, because the row taken above was made before the click. Passes
        // only when the server page reports is_muted 0 and the label has flipped to mute.
        waitFor(() -> serverPage("/api2/notifications/public.json?page=1&auth_token=" + ann.getAuthenticationToken()).toString().contains("\"is_muted\":0")
                && home.getString(R.string.notification_public_action_lbl_mute).equals(text(row(lv, tag), R.id.tvOptionMute)));
        assertEquals(home.getString(R.string.notification_public_action_lbl_delete), text(row, R.id.tvOptionDelete));
        row(lv, tag).findViewById(R.id.rlOptionDelete).performClick();
        // Deleting must remove the row from the screen and leave the server's first page of public
        // notifications empty.
        waitFor(() -> row(lv, tag) == null && serverPage("/api2/notifications/public.json?page=1&auth_token=" + ann.getAuthenticationToken()).length() == 0);
    }

    /** The private panel's recent list shows a private talk the user was invited to; a tap opens its room. */
    @Test
    public void privatePanel() throws Exception {
        User2 ann = user("Ann");
        user("Bob");
        String title = uniq("secret");
        // Bob, the current user, creates the private talk with Ann invited; the title is unique so
        // the row can be matched by it.
        Talk t = privateTalk(title, "psst", ann);
        as(ann);
        HomeNewActivity home = open(HomeNewActivity.class);
        ListView lv = panel(home, R.id.rlNotifyPrivate, R.id.notification_private_layout, title);
        row(lv, title).performClick();
        Intent i = assertStarted(home, TalkRoomActivity.class);
        assertEquals(t.getTalkId(), i.getStringExtra("talk_room_id"));
    }

    /** The tag panel tells of a new talk in a followed tag; a tap opens that tag's board. */
    @Test
    public void tagPanel() throws Exception {
        User2 ann = user("Ann");
        String tag = uniq("cliff");
        act("com.renvavan.ubox.FOLLOW_TAG", "tag", tag, "type", "follow");
        user("Bob");
        talk(tag, "gulls");
        as(ann);
        HomeNewActivity home = open(HomeNewActivity.class);
        // Waits for the poster's name, then taps the row found by the tag text.
        ListView lv = panel(home, R.id.rlNotifyTag, R.id.notification_tag_layout, "Bob");
        row(lv, tag).performClick();
        Intent i = assertStarted(home, TagTopicAndLocationActivity.class);
        assertEquals(tag, i.getStringExtra("tag"));
    }

    /** The private panel's people tab lists the user's friends; choosing one gets the private talk with that friend and opens its room. */
    @Test
    public void privatePanelPeople() throws Exception {
        // The friend's name is made unique so that the people list row can be matched by it alone.
        String name = uniq("Eve");
        User2 eve = user(name);
        User2 ann = user("Ann");
        befriend(ann, eve);
        HomeNewActivity home = open(HomeNewActivity.class);
        home.findViewById(R.id.rlNotifyPrivate).performClick();
        waitFor(() -> {
            later(10);
            return home.findViewById(R.id.tvPeople) != null && home.findViewById(R.id.tvPeople).isShown();
        });
        home.findViewById(R.id.tvPeople).performClick();
        ListView[] lv = new ListView[1];
        waitFor(() -> {
            later(10);
            lv[0] = (ListView) home.findViewById(R.id.notification_private_layout).findViewById(R.id.listViewCommon);
            return lv[0] != null && row(lv[0], name) != null;
        });
        int at = indexOf(lv[0], name);
        // The row made by the adapter is not attached to the list, so clicking the view would not
        // reach the list's item listener. performItemClick passes the position and id the way a
        // tap does.
        lv[0].performItemClick(row(lv[0], name), at, lv[0].getAdapter().getItemId(at));
        Intent[] started = new Intent[1];
        // The talk with the friend is fetched before its room opens, so the started intent is
        // polled for. Its talk id is not known ahead, so only a non-empty id is checked.
        waitFor(() -> (started[0] = next(home)) != null);
        assertEquals(TalkRoomActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(started[0].getStringExtra("talk_room_id").isEmpty());
    }
}
