/*
 * Exposes the provider URI for sticker rows, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class StickerTable implements TableColumns {
	
	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("sticker").build();
	
}
