/*
 * Provides URIs for notifications and user notifications. The second uses appendEncodedPath, so
 * its segment is added without re-encoding.
 */
package unnamed;

import android.net.Uri;

public class NotificationsTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("notifications").build();
	
	public static final Uri userNotificationUri = UboxUris.baseUri.buildUpon()
			.appendEncodedPath("user_notification").build();
}
