/*
 * Exposes the provider URI for search tags, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class SearchTagsTable implements TableColumns {
	public static final Uri searchTagsUri = UboxUris.baseUri.buildUpon()
			.appendPath("search_tags").build();
		
}
