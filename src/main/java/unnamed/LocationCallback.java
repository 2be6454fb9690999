/*
 * Two outcomes of a location lookup: no provider could be asked, or a fix arrived.
 */
package unnamed;

import android.location.Location;

public interface LocationCallback {
    void onLocationUnavailable();

    void onLocationReceived(Location location);
}
