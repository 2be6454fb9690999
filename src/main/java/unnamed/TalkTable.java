/*
 * Provides URIs for talks, simple talks and first posts. getIdFromUri returns the second path
 * segment, e.g. 5 for talk/5. It throws IndexOutOfBoundsException when the URI has only one
 * segment.
 */
package unnamed;

import android.net.Uri;

public class TalkTable implements TableColumns {
		
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("talk").build();
	
	public static final Uri simpleTalkUri = UboxUris.baseUri.buildUpon()
			.appendPath("simple_talk").build();
	
	public static final Uri firstPostUri = UboxUris.baseUri.buildUpon()
			.appendPath("first_post").build();
	
	public static String getIdFromUri(Uri uri) {
		return uri.getPathSegments().get(1);
	}
	
}
