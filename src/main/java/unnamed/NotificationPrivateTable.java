/*
 * Holds two provider URIs: one for the private notifications table and one for its join with talk
 * notification state.
 */
package unnamed;

import android.net.Uri;

public class NotificationPrivateTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("notification_private").build();
	
	public static final Uri notificationPrivateJoinTalkStateUri = UboxUris.baseUri.buildUpon()
			.appendPath("notification_private_join_talk_notification_state").build();

	
}
