/*
 * Exposes the provider URI for start-screen suggested people, built on the shared base.
 */
package unnamed;

import android.net.Uri;

public class StartSuggestPeopleTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("start_suggest_people").build();
	
}
