/*
 * Exposes the provider URI for stream rows, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class StreamTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("stream").build();
}
