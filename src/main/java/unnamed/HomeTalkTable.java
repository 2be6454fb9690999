/*
 * Exposes the provider URI for home talk rows, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class HomeTalkTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("home_talk").build();
	
}
