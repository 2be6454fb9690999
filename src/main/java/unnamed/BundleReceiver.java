/*
 * Callback that takes a Bundle of data and returns nothing.
 */
package unnamed;

import android.os.Bundle;

public interface BundleReceiver {
    void onBundleReceived(Bundle data);
}
