/*
 * Exposes the provider URI for talk notification state rows, built on the shared base.
 */
package unnamed;

import android.net.Uri;

public class TalkNotificationStateTable implements TableColumns {

	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("talk_notification_state").build();
	
}
