package com.renvavan.ubox.view.adapter.timeline;

import android.content.Intent;

import unnamed.AddFollowersAdapter;

public class AddFollowersAdapter$2 implements Runnable {
    final AddFollowersAdapter adapter;
    private final Intent intent;
    private final String userId;

    public AddFollowersAdapter$2(AddFollowersAdapter adapter, Intent intent, String userId) {
        this.adapter = adapter;
        this.intent = intent;
        this.userId = userId;
    }

    @Override
    public void run() {
        // Sets "user_id" just before launch; reusing the intent for another row replaces the
        // value.
        intent.putExtra("user_id", userId);
        AddFollowersAdapter.contextOf(adapter).startActivity(intent);
    }
}
