/*
 * Receives the dialog and the position of the tapped photo-menu item.
 */
package unnamed;

import android.content.DialogInterface;

public interface PhotoPopupListener {
    void onItemClick(DialogInterface dialog, int id);
}
