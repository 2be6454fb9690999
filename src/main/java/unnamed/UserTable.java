/*
 * Provides URIs for users, friends, find-friend and talk joiners; the loaders here notify on
 * findFriendUri after writing. getIdFromUri returns the second path segment, e.g. 42 for user/42.
 */
package unnamed;

import android.net.Uri;

public class UserTable implements TableColumns {

	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("user").build();

	public static final Uri friendUri = UboxUris.baseUri.buildUpon()
			.appendPath("friend").build();
	
	public static final Uri findFriendUri = UboxUris.baseUri.buildUpon()
			.appendPath("find_friend").build();
	
	public static final Uri talksJoinersUri = UboxUris.baseUri.buildUpon()
			.appendPath("talks_joiners").build();
	

	public static String getIdFromUri(Uri uri) {
		return uri.getPathSegments().get(1);
	}
}
