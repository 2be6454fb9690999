/*
 * Exposes the provider URI for rows of users liking an object, on the shared base.
 */
package unnamed;

import android.net.Uri;

public class UsersLikeObjectTable implements TableColumns {

	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("users_like_object").build();
	
}
