/*
 * Exposes the provider URI for common tags between two users, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class CommonTagsTwoUsersTable implements TableColumns {

	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("common_tags_two_users").build();

}
