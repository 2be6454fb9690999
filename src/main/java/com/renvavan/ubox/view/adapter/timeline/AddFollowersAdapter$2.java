/*
 * Runnable that puts userId into the held Intent under the key "user_id", then starts that Intent
 * from the context that FollowersAdapter.contextOf returns for the held adapter.
 */
package com.renvavan.ubox.view.adapter.timeline;

import android.content.Intent;

import unnamed.FollowersAdapter;

public class AddFollowersAdapter$2 implements Runnable {
    final FollowersAdapter adapter;
    private final Intent intent;
    private final String userId;

    public AddFollowersAdapter$2(FollowersAdapter adapter, Intent intent, String userId) {
        this.adapter = adapter;
        this.intent = intent;
        this.userId = userId;
    }

    @Override
    public void run() {
        intent.putExtra("user_id", userId);
        FollowersAdapter.contextOf(adapter).startActivity(intent);
    }
}
