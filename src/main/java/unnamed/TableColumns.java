/*
 * Extends BaseColumns, so every implementing table inherits the _ID and _COUNT column names.
 */
package unnamed;

import android.provider.BaseColumns;

public interface TableColumns extends BaseColumns {

}
