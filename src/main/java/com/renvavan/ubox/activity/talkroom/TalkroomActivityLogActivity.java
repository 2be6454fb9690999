/*
 * Shows a talk room's activity log fragment, titled with the tag extra, and offers an unfollow
 * action. The room id comes from the _id extra and is handed to the fragment before the fragment
 * replaces the content layout. Triggering the unfollow enqueues a request with the access token.
 * On success, the room's rows are deleted from both notification tables, observers of the joined
 * notification URI are notified, and the activity finishes.
 */
package com.renvavan.ubox.activity.talkroom;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvavan.ubox.R;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.NotificationPublicTable;
import unnamed.TalkNotificationStateTable;
import unnamed.TalkRoomLogFragment;

public class TalkroomActivityLogActivity extends BaseActivity {

	private static final String TAG = TalkroomActivityLogActivity.class
			.getSimpleName();
	private TalkRoomLogFragment logFragment;
	String talkRoomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_room_activity_log);
		setActionBarType(9);
		setRightActionText2(R.string.common_unfollow);
		// The title stays empty when the tag extra is absent.
		String tiltle = "";
		if (getIntent().getExtras().containsKey("tag")) {
			tiltle = getIntent().getExtras().getString("tag");
		}
		// Without the _id extra, talkRoomId stays null and is passed as null to both the fragment
		// and the unfollow request.
		if (getIntent().getExtras().containsKey("_id")) {
			talkRoomId = getIntent().getExtras().getString("_id");
		}
		setActionBarTitle(tiltle);
		setupActionBar();
	}

	@Override
	public boolean shouldShowTitle() {
		Bundle params = new Bundle();
		String token = AccessTokenStore.getInstance(this).getAccessToken();
		params.putString("token", token);
		params.putString("type", "unfollow");
		params.putString("talk_room_id", talkRoomId);
		session.enqueue("com.renvavan.ubox.FOLLOW_UNFOLLOW_TALKROOM_ACTION", params,
				unfollowCallback);
		return true;
	}

	private void setupActionBar() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		logFragment = new TalkRoomLogFragment();
		logFragment.setTalkRoomId(talkRoomId);
		ft.replace(R.id.layoutContentFragment, logFragment);
		ft.commit();
	}

	protected EventListener unfollowCallback = new EventListener() {
		@Override
		public void onValueChanged(String key, Object value) {
			hideMessageBar();
			deleteActivityLog(talkRoomId);
			finish();
		}

		@Override
		public void onStatusChanged(final String key, final int status,
				final String statusCodeResponse) {

			// Errors go only to handleErrorCode; the screen stays open and no rows are deleted.
			handleErrorCode(status, statusCodeResponse);
		}
	};

	private void deleteActivityLog(String talkRoomId) {
		// remove data id out of notification public db
		String where = "_id=?";
		getContentResolver().delete(NotificationPublicTable.contentUri, where,
				new String[] { String.valueOf(talkRoomId) });
		// remove data id of talk notification activity
		String whereTalk = "_id=?";
		getContentResolver().delete(TalkNotificationStateTable.contentUri,
				whereTalk, new String[] { String.valueOf(talkRoomId) });

		// Both deletes target the tables themselves, but the change is announced on the join URI,
		// so views that read that join refresh.
		getContentResolver().notifyChange(
				NotificationPublicTable.notificationPublicJoinTalkStateUri,
				null);
	}
}
