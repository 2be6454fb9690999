/*
 * Exposes the provider URI for sticker collection rows, built on the shared base URI.
 */
package unnamed;

import android.net.Uri;

public class StickerCollectionTable implements TableColumns {

	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("sticker_collection").build();
	
}
