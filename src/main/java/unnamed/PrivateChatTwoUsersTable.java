/*
 * Exposes the provider URI for private chat rows between two users, on the shared base.
 */
package unnamed;

import android.net.Uri;

public class PrivateChatTwoUsersTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("private_chat_two_users").build();
	

}
