/*
 * Holds two provider URIs: one for the public notifications table and one for its join with talk
 * notification state.
 */
package unnamed;

import android.net.Uri;

public class NotificationPublicTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("notification_public").build();
	
	public static final Uri notificationPublicJoinTalkStateUri = UboxUris.baseUri.buildUpon()
			.appendPath("notification_public_join_talk_notification_state").build();

}
