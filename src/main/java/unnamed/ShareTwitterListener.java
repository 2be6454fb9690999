/*
 * Handles a tap on the Twitter row: cancels the owner's dialog, then shares with type 1.
 */
package unnamed;

import android.view.View;

class ShareTwitterListener implements View.OnClickListener {
    final ShareDialog owner;

    ShareTwitterListener(final ShareDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.cancel();
        owner.shareTo(1);
    }
}
