/*
 * Dismiss receiver for push notifications: it removes the "object_id" key from the shared id map,
 * so the next message for that object gets a new notification id.
 */
package com.renvavan.ubox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.UboxLog;

class GCMIntentService$1 extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String objectId = intent.getStringExtra("object_id");
    UboxLog.debug(GCMIntentService.logTag, "remove notification: " + objectId);
    GCMIntentService.notificationIds.remove(objectId);
  }
}
