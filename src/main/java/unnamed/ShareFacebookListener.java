/*
 * Handles a tap on the Facebook row: cancels the owner's dialog, then shares with type 0.
 */
package unnamed;

import android.view.View;

class ShareFacebookListener implements View.OnClickListener {
    final ShareDialog owner;

    ShareFacebookListener(final ShareDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.cancel();
        owner.shareTo(0);
    }
}
