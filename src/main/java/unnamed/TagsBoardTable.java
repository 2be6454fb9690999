/*
 * Provides the tags board URI. getIdFromUri returns the second path segment, e.g. 9 from
 * tags_board/9.
 */
package unnamed;

import android.net.Uri;

public class TagsBoardTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("tags_board").build();

	public static String getIdFromUri(Uri uri) {
		return uri.getPathSegments().get(1);
	}
}
