/*
 * Provides the post URI. getIdFromUri returns the second path segment, e.g. 17 from post/17.
 */
package unnamed;

import android.net.Uri;

public class PostTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("post").build();
	
	public static String getIdFromUri(Uri uri) {
		return uri.getPathSegments().get(1);
	}

}
