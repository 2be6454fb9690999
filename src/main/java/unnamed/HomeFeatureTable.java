/*
 * Exposes the provider URI for home feature rows, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class HomeFeatureTable implements TableColumns {
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("home_feature").build();
	
}
