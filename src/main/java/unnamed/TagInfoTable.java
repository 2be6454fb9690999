/*
 * Exposes the provider URI for tag info rows, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class TagInfoTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("tag_info").build();
}
