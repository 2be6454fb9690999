/*
 * Runnable that puts userId into the held Intent under the key "user_id", then starts that Intent
 * from the context that TagFollowersAdapter.contextOf returns for the held adapter.
 */
package com.renvavan.ubox.view.adapter.home;

import android.content.Intent;

import unnamed.TagFollowersAdapter;

public class TagFollowersAdapter$1 implements Runnable {
    final TagFollowersAdapter adapter;
    private final Intent intent;
    private final String userId;

    public TagFollowersAdapter$1(TagFollowersAdapter adapter, Intent intent, String userId) {
        this.adapter = adapter;
        this.intent = intent;
        this.userId = userId;
    }

    @Override
    public void run() {
        intent.putExtra("user_id", userId);
        TagFollowersAdapter.contextOf(adapter).startActivity(intent);
    }
}
