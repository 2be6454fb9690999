/*
 * Handles Google Cloud Messaging callbacks and turns each pushed message into a system
 * notification. handleMessage checks the user's settings and, for talk-related types, the per-talk
 * mute state. It then picks the screen to open from the "type" extra and posts the notification. A
 * static map from object id to notification id is shared with the dismiss receiver: a new message
 * for the same object replaces its notification, and dismissing it frees the mapping. On
 * registration, the server flag is set with retry and backoff, and only on success is the
 * registration id broadcast.
 */
package com.renvavan.ubox;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Random;

import unnamed.SettingsStore;
import unnamed.TalkNotificationStateTable;
import unnamed.UboxLog;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Package-private so the dismiss receiver can log under the same tag.
	 */
	static final String logTag = GCMIntentService.class.getSimpleName();

	private static final Random random = new Random();
	
	/**
	 * Only ever incremented, so the first id is 1. It lives in a static field and restarts from 0
	 * with the process.
	 */
	private static int notificationCounter = 0;
	/**
	 * Shared with the dismiss receiver. HashMap accepts a null key, so all messages without
	 * "object_id" share one notification id.
	 */
	static final HashMap<String, Integer> notificationIds = new HashMap<String, Integer>();

	/**
	 * A single receiver instance, registered inside handleMessage each time a notification is
	 * built.
	 */
	private static BroadcastReceiver dismissReceiver = new GCMIntentService$1();

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String gcmRegister) {
		// The "GCM_Broadcast_Receiver" broadcast carrying the id goes out only if registerOnServer
		// succeeded within its retries.
		if (registerOnServer(context)) {
			Intent intent = new Intent("GCM_Broadcast_Receiver");
			intent.putExtra("GCMRegisterId", gcmRegister);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onUnregistered(Context context, String gcmRegisterId) {
		unregisterOnServer(context);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		GCMIntentService.handleMessage(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		// With a null intent, handleMessage returns at its extras check and shows nothing.
		GCMIntentService.handleMessage(context, null);
	}

	@Override
	public void onError(Context context, String errorId) {
		UboxLog.error(logTag, "onError: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		UboxLog.error(logTag, "onRecoverableError: " + errorId);
		// The superclass result is returned unchanged and decides whether the library retries.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Manage message. Parse push notification and display it on device
	 * 
	 * @param context
	 * @param intent
	 */
	public static void handleMessage(Context context, Intent intent) {
		SettingsStore settingsStore = SettingsStore.getInstance();
		// Notifications are on by default. Only a stored 0 suppresses them all.
		int isNotification = settingsStore.readInt("settings_notification", 1);
		if(isNotification == 0) return;
		Bundle extras = intent != null ? intent.getExtras() : null;
		if ((extras == null)) {
			return;
		} else {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				UboxLog.debug(logTag, "Data of intent, new message: key = " + key + " value = " + value.toString());
			}
		}

		String type = intent.getStringExtra("type");
		String msg = intent.getStringExtra("message");
		String objectId = intent.getStringExtra("object_id");

		// Messages without a "type" extra are dropped after logging.
		if(type == null) return;

		Intent notificationIntent = null;
		// Talk-related types open the talk room. The per-talk state row is looked up by object id.
		// If there is no cursor or no row, state keeps its default of 1 and the notification is
		// shown. Only a stored 0 mutes that talk.
		if ("retalk".equals(type) || "post".equals(type) || "comment".equals(type) || "invite_conference".equals(type)) {
			String selection = "_id=?";
			Cursor cur = context.getContentResolver().query(TalkNotificationStateTable.contentUri, new String[] { "state" }, selection, new String[] { String.valueOf(objectId) }, null);
			int state = 1;
			if (cur != null && cur.moveToFirst()) {
				state = cur.getInt(0);
			}
			if (cur != null) cur.close();
			if(state == 0) return;
			notificationIntent = new Intent(context, TalkRoomActivity.class);
			notificationIntent.putExtra("talk_room_id", objectId);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if ("follow".equals(type) || "accept_friend".equals(type) || "add_friend".equals(type)) {
			notificationIntent = new Intent(context, TimelineActivity.class);
			notificationIntent.putExtra("user_id", objectId);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if("new_version".equals(type)){
			try {
				notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renvavan.ubox"));
			} catch (ActivityNotFoundException anfe) {
				notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.renvavan.ubox"));
			}
		} else {
			notificationIntent = new Intent(context, HomeNewActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// Whatever the type, the target intent carries is_using_app=false.
		notificationIntent.putExtra("is_using_app", false);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Get the string for the notification's title.
		String resTitle = context.getString(R.string.app_name);
		// Get the time that the event occurred.
		long resTime = System.currentTimeMillis();
		// The current time, cast to int, is used as the request code, so separate messages get
		// separate PendingIntents instead of sharing one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) resTime, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		// Just for dismiss notification
		Intent intent2 = new Intent("NOTIFICATION_DELETED");
		// Copies all push extras, including object_id, which the dismiss receiver reads.
		intent2.putExtras(intent);
		// Registered as not exported on every call, so the dismiss broadcast below reaches the
		// dismiss receiver.
		context.registerReceiver(dismissReceiver, new IntentFilter("NOTIFICATION_DELETED"), Context.RECEIVER_NOT_EXPORTED);
		PendingIntent deleteIntent = PendingIntent.getBroadcast(context, (int) resTime, intent2, PendingIntent.FLAG_IMMUTABLE);

		// Create a notification instance, with string data for the notification's title and text
		Notification notif = new Notification(R.drawable.img_icon_notify, msg, resTime);
		notif.setLatestEventInfo(context, resTitle, msg, contentIntent);
		notif.deleteIntent = deleteIntent;
		
		// Auto-cancel removes the notification when the user taps it.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		// Sound and vibration are each on unless the matching setting is stored as something other
		// than 1.
		if (settingsStore.readInt("settings_sound", 1) == 1) notif.defaults |= Notification.DEFAULT_SOUND;
		if (1 == settingsStore.readInt("settings_vibrate", 1)) notif.defaults |= Notification.DEFAULT_VIBRATE;

		/* Allow only one notification for each objectId */
		int notifId = 0;
		// Example: the first message for "42" gets id 1 as the counter goes from 0 to 1, and one
		// for "77" gets id 2. A second message for "42" reuses id 1 and replaces the earlier
		// notification.
		if (notificationIds.containsKey(objectId)) {
			notifId = notificationIds.get(objectId).intValue();
		} else {
			notifId = ++notificationCounter;
			notificationIds.put(objectId, notificationCounter);
		}
		notificationManager.notify(notifId, notif);
	}

	/**
	 * Server registration with retry
	 * 
	 * @param context
	 */
	public static boolean registerOnServer(Context context) {
		// Makes at most five attempts. The starting delay is a random 2000 to 2999 ms and doubles
		// after each failure: starting at 2500 gives waits of 2500, 5000, 10000 and 20000 ms, with
		// no wait after the fifth attempt.
		final int MAX_ATTEMPTS = 5;
		final int BACKOFF_MILLI_SECONDS = 2000 + random.nextInt(1000);
		long backoff = BACKOFF_MILLI_SECONDS;

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			} catch (Exception e) {
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Restores the interrupt flag for the caller and stops retrying, reporting
					// failure.
					UboxLog.error(GCMIntentService.logTag, "Thread interrupted: abort remaining retries!");
					Thread.currentThread().interrupt();
					return false;
				}
				backoff *= 2;
			}
		}
		return false;
	}

	/**
	 * Server de-registration
	 * 
	 * @param context
	 */
	public static void unregisterOnServer(Context context) {
		try {
			// Clears the registered-on-server flag. A failure is only printed, never rethrown.
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
