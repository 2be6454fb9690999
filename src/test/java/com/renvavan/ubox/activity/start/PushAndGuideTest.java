/*
 * A GCMIntentService built with Robolectric receives intents shaped like a GCM receive, each
 * carrying a type, a "type objectId" message and an object id. The shadow of the system
 * NotificationManager then shows what was posted. push goes through onStartCommand and so needs
 * waitFor, while handle calls the static handleMessage and is done when it returns. opens reads
 * the Intent saved in a notification's content PendingIntent. The guide test restarts
 * HomeNewActivity and reads the overlay from the fragment in rlGuideline.
 */
package com.renvavan.ubox.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvavan.ubox.GCMIntentService;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkChooseActionActivity;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.SettingsStore;
import unnamed.TalkNotificationStateTable;

/** Push messages become notifications that open their screen; the home guide overlay steps. */
public class PushAndGuideTest extends AccountTestBase {
    /**
     * JUnit builds a new test object per test, so each test has its own service and notification
     * shadow.
     */
    final GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
    final ShadowNotificationManager shown = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    static Intent message(String type, String objectId) {
        // The message text is the type, a space and the id, which is what the ticker assertions
        // compare against.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type)
                .putExtra("message", type + " " + objectId).putExtra("object_id", objectId);
    }

    /** Through the service, as GCM delivers (on the service's own thread). */
    void push(String type, String objectId) {
        service.onStartCommand(message(type, objectId), 0, 1);
    }

    /** What the service does with one message, here and now. */
    static void handle(String type, String objectId) {
        GCMIntentService.handleMessage(RuntimeEnvironment.getApplication(), message(type, objectId));
    }

    Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void messageOpensItsScreenAndDismissingFreesItsSlot() throws Exception {
        push("follow", "u7");
        waitFor(() -> shown.size() == 1);
        Notification n = shown.getAllNotifications().get(0);
        assertEquals(TimelineActivity.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("u7", opens(n).getStringExtra("user_id"));
        // With a default of true, this passes only if the extra was set to false.
        assertFalse(opens(n).getBooleanExtra("is_using_app", true));
        push("add_friend", "u7"); // one notification per object
        push("retalk", "t3");
        // The add_friend for u7 reuses u7's notification, so the retalk brings the count only to
        // 2; in the shadow, u7 sits under id 1 and t3 under id 2.
        waitFor(() -> shown.size() == 2);
        assertEquals("retalk t3", shown.getNotification(2).tickerText);
        assertEquals("add_friend u7", shown.getNotification(1).tickerText);
        // dismissing the notification lets the next message for that object post a new one
        assertNotNull(shown.getNotification(1).deleteIntent);
        shown.getNotification(1).deleteIntent.send();
        // What the delete intent triggers runs on the main looper, so that looper is drained
        // before the next push.
        ShadowLooper.idleMainLooper();
        push("follow", "u7");
        waitFor(() -> shown.size() == 3);
    }

    @Test
    public void messagesAreDroppedWhenSwitchedOffOrTheTalkIsMuted() throws Exception {
        ContentValues muted = new ContentValues();
        muted.put("_id", "t1");
        muted.put("state", 0);
        // A state of 0 for talk t1 mutes it, so the "post" for t1 posts nothing.
        RuntimeEnvironment.getApplication().getContentResolver().insert(TalkNotificationStateTable.contentUri, muted);
        handle("post", "t1");
        // With the setting at 0 the follow is dropped; back at 1 the comment posts, leaving one
        // notification.
        SettingsStore.getInstance().saveInt("settings_notification", 0);
        handle("follow", "u1");
        SettingsStore.getInstance().saveInt("settings_notification", 1);
        handle("comment", "t2");
        assertEquals(1, shown.size());
        Intent room = opens(shown.getAllNotifications().get(0));
        assertEquals(TalkRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("t2", room.getStringExtra("talk_room_id"));
    }

    static View guide(HomeNewActivity home) {
        // Returns null when no guide fragment sits in rlGuideline, which is how the last start
        // below shows the guide gone for good.
        android.support.v4.app.Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.rlGuideline);
        return f == null ? null : (View) f.getView().findViewById(R.id.rlGuideCreateTalk).getParent(); // the overlay's root
    }

    @Test
    public void homeGuideStepsAndThenStaysHidden() throws Exception {
        register("guide" + (++n) + "@example.com");
        HomeNewActivity home = start(HomeNewActivity.class, null);
        View guide = guide(home);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.rlGuideCreateTalk).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.rlGuideTimeline).getVisibility());
        // The camera choice both opens the create-talk screen and hides the overlay.
        guide.findViewById(R.id.tvGuideCreateCamera).performClick();
        assertStarted(home, CreateTalkChooseActionActivity.class);
        assertEquals(View.GONE, guide.getVisibility());
        // second step: the timeline panel, gone for good once tapped
        SettingsStore.getInstance().saveIntValue("guide_home_new_activity", 1);
        guide = guide(start(HomeNewActivity.class, null));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.rlGuideTimeline).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.rlGuideCreateTalk).getVisibility());
        // A tap anywhere on the overlay root hides it, and the next start adds no guide fragment.
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(null, guide(start(HomeNewActivity.class, null)));
    }
}
