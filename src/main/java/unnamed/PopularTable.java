/*
 * Exposes the popular table URI and, by extending SearchTagsTable, also inherits searchTagsUri.
 */
package unnamed;

import android.net.Uri;

public class PopularTable extends SearchTagsTable implements TableColumns {

	public static final Uri contentUri = UboxUris.baseUri.buildUpon()
			.appendPath("popular_table").build();
}
