/*
 * Exposes the provider URI for talk room activity log rows, built on the shared base.
 */
package unnamed;

import android.net.Uri;

public class TalkRoomActivityLogTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("talk_room_activity_log").build();
	
}
