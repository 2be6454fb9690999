/*
 * Exposes the provider URI for friend type mapping rows; it implements no column interface.
 */
package unnamed;

import android.net.Uri;

public class FriendTypeMappingTable {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("friend_type_mapping").build();
	
}
