/*
 * Exposes the provider URI for notification tag rows, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class NotificationTagTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("notificaiton_tag").build();
	
}
