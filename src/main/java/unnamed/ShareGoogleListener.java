/*
 * Handles a tap on the Google row: cancels the owner's dialog, then shares with type 2.
 */
package unnamed;

import android.view.View;

class ShareGoogleListener implements View.OnClickListener {
    final ShareDialog owner;

    ShareGoogleListener(final ShareDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.cancel();
        owner.shareTo(2);
    }
}
