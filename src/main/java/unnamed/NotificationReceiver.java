/*
 * Handles the notification-count broadcast, which BaseActivity registers only while resumed and
 * logged in. It refreshes the counts on a logged-in action bar and ignores guest bars.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NotificationReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	NotificationReceiver(BaseActivity baseactivity) {
		super();
		activity = baseactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.actionBarView != null
				&& (activity.actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) activity.actionBarView).refreshNotifications();
		}
	}
}
