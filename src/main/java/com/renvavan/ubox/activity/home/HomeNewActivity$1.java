/*
 * Receives the broadcast carrying a GCM registration id and passes its GCMRegisterId extra to
 * updateGcmToken through access$5600. That method posts the id only if it differs from the stored
 * token. HomeNewActivity registers this receiver in onCreate, and only for a logged-in user.
 */
package com.renvavan.ubox.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.UboxLog;

class HomeNewActivity$1 extends BroadcastReceiver {
    final HomeNewActivity activity;

    HomeNewActivity$1(HomeNewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UboxLog.error(HomeNewActivity.logTag,
                "GCM Service notifies register ID. Post this id to server");
        HomeNewActivity.access$5600(activity, intent.getStringExtra("GCMRegisterId"));
    }
}
