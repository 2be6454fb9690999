/*
 * Runnable that holds an adapter and a friend id from construction, so the static
 * FriendCursorAdapter.addFriend call only happens when run is invoked.
 */
package com.renvavan.ubox.view.adapter.timeline;

import unnamed.FriendCursorAdapter;

public class AddFriendListAdapter$2 implements Runnable {
    final FriendCursorAdapter adapter;
    private final String friendId;

    public AddFriendListAdapter$2(FriendCursorAdapter adapter, String friendId) {
        this.adapter = adapter;
        this.friendId = friendId;
    }

    @Override
    public void run() {
        FriendCursorAdapter.addFriend(adapter, friendId);
    }
}
