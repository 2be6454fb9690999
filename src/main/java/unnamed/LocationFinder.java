/*
 * Gives a caller an immediate cached position and a later fresh one. find compares the last known
 * fix of the network provider, plus GPS when asked, through isBetterLocation and returns the
 * winner. It also registers one shared single-update listener per enabled provider, so fresh fixes
 * later reach the callback on the main looper, at most one per provider. If no request could be
 * registered, the callback hears onLocationUnavailable before find returns.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Returns the best last known location at once and asks the enabled providers for one fresh fix,
 * which goes to the callback.
 */
public class LocationFinder {
    /**
     * 120000 ms; a fix newer than this by more wins regardless of accuracy.
     */
    private static final long TWO_MINUTES = 2 * 60 * 1000;

    public Location find(Context context, LocationCallback callback) {
        return find(context, callback, false);
    }

    /**
     * A null return only means no cached fix; requests may still be pending and later reach the
     * callback.
     */
    public Location find(Context context, final LocationCallback callback, boolean useGps) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        boolean requested = false;
        // Fresh fixes are forwarded as they come, never compared with best.
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationReceived(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : useGps ? new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER }) {
            try {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && isBetterLocation(last, best)) {
                    best = last;
                }
                // Delivery on the main looper puts callbacks on the UI thread, whatever thread
                // called find.
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                requested = true;
            } catch (RuntimeException e) {
                UboxLog.error("LocationFinder", "find. Exception:" + e.getMessage());
            }
        }
        if (!requested) {
            callback.onLocationUnavailable();
        }
        return best;
    }

    /**
     * A fix is better when there is no current one, when it is more than two minutes newer, or
     * when it is not older and not less accurate.
     */
    public boolean isBetterLocation(Location location, Location current) {
        if (location == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        long timeDelta = location.getTime() - current.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        }
        if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        // && binds before ||. For example, a fix 30 s older with accuracy 10 m against 20 m still
        // wins through the second clause.
        return timeDelta >= 0 && location.getAccuracy() <= current.getAccuracy()
                || location.getAccuracy() < current.getAccuracy();
    }
}
