/*
 * Exposes the provider URI for tag follower rows, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class TagFollowerTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("tag_follower").build();

}
