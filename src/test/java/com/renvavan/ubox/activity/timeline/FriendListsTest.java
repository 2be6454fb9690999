package com.renvavan.ubox.activity.timeline;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.FeedTestBase;

import org.junit.Test;

import unnamed.User2;

public class FriendListsTest extends FeedTestBase {
    /** The followers list shows who follows the user; "+" follows one back on the server. */
    @Test
    public void followersList() throws Exception {
        User2 ann = user("Ann");
        String name = uniq("Carl");
        User2 carl = user(name);
        act("com.renvavan.ubox.FOLLOW_USERS_ACTION", "type", "follow", "user_ids", ann.getId());
        as(ann);
        FollowersActivity a = open(FollowersActivity.class, "user_id", ann.getId(), "type", 4);
        ListView lv = (ListView) a.findViewById(R.id.lvFollowers);
        waitFor(() -> row(lv, name) != null);
        row(lv, name).findViewById(R.id.imgFollow).performClick();
        waitFor(() -> serverPage("/users/" + ann.getId() + "/followings.json").toString().contains(carl.getId()));
    }

    /** The friend list shows the user's friends and a friend's picture opens the friend's timeline; with no friends it says so. */
    @Test
    public void friendList() throws Exception {
        String name = uniq("Dora");
        User2 dora = user(name);
        User2 ann = user("Ann");
        befriend(ann, dora);
        FriendListActivity a = open(FriendListActivity.class, "ID", ann.getId());
        ListView lv = (ListView) a.findViewById(R.id.lvListFriend);
        waitFor(() -> row(lv, name) != null);
        row(lv, name).findViewById(R.id.imgAvatar).performClick();
        Intent i = assertStarted(a, TimelineActivity.class);
        assertEquals(dora.getId(), i.getStringExtra("user_id"));

        User2 lone = user("Lone");
        FriendListActivity empty = open(FriendListActivity.class, "ID", lone.getId());
        waitFor(() -> empty.getString(R.string.msg_no_friend).equals(toast()));
    }

    /** A user's tag list shows the tags the user follows. */
    @Test
    public void tagTopicsOfAUser() throws Exception {
        User2 ann = user("Ann");
        String tag = followedTag("fern", "green");
        ListTagsTopicAndLocationActivity a = open(ListTagsTopicAndLocationActivity.class, "user_id", ann.getId(), "type", 0);
        ListView lv = (ListView) a.findViewById(R.id.listViewFollowTags);
        waitFor(() -> row(lv, tag) != null);
    }

    /** A followers list the server cannot give (unknown user) ends its loading with the connection error message. */
    @Test
    public void followersListError() throws Exception {
        user("Ann");
        FollowersActivity a = open(FollowersActivity.class, "user_id", "nobody", "type", 4);
        waitFor(() -> a.getString(R.string.msg_err_connecting_error).equals(toast()));
        assertEquals(View.GONE, a.findViewById(R.id.prgLoading).getVisibility());
    }
}
