/*
 * Exposes the provider URI for friendship rows, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class FriendshipTable implements TableColumns {

	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("friendship").build();

}
