/*
 * Lists talks near the user through cursor loader 13. A page of 0 or 1 first looks up a location:
 * if no last-known location exists the refresh stops at once; otherwise page 0 is requested when a
 * better fix arrives, or after 5000 ms with the last known one. Later pages reuse lastLocation,
 * and automatic load-more on scroll is off.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.renvavan.ubox.R;

/**
 * Fragment listing talks near the current location.
 */
public class NearbyFragment extends TalkListFragment {

    Location lastLocation;
    LocationFinder locator = new LocationFinder();

    private Handler handler = new Handler();

    /**
     * Set by the location callback so the 5000 ms fallback does not also request a page.
     */
    boolean locationReady = false;

    @Override
    protected void startLoader() {
        getLoaderManager().initLoader(13, null, this);
    }

    @Override
    protected void setupHeader() {
        super.setupHeader();
        listView.setUpdatingText(R.string.nearby_updating_current_location);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        // Turned off because later pages depend on a location already being known.
        loadMoreOnScroll = false;
    }


    @Override
    protected void loadPage(int page) {
        super.loadPage(page);

        // load my position
        if (page <= 1) {
            locationReady = false;
            lastLocation = locator.find(getHost(), locationListener, false);
            if (lastLocation == null) {
                // Without a last-known location nothing is requested, so the refresh indicator is
                // stopped here.
                listView.finishRefresh();
            } else {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // no location update arrived in time, use the last known one
                        if (!locationReady) {
                            if (lastLocation != null) {
                                requestNearbyPage(lastLocation, 0);
                            }
                        }
                    }
                }, 5000);
            }

        } else {
            // Pages above 1 reuse the stored location; if it is null, requestNearbyPage returns
            // without a request.
            requestNearbyPage(lastLocation, page);
        }

    }

    private LocationCallback locationListener = new LocationCallback() {

        @Override
        public void onLocationUnavailable() {
        }

        @Override
        public void onLocationReceived(Location l) {
            boolean requestLoad = locator.isBetterLocation(l, lastLocation);
            locationReady = true;
            if (requestLoad) {
                // The better fix is stored before requesting, so the request and any later pages
                // use it.
                lastLocation = l;
                requestNearbyPage(l, 0);
            } else {
                if (lastLocation != null) {
                    requestNearbyPage(lastLocation, 0);
                }
            }
        }
    };

    private void requestNearbyPage(Location location, int page) {
        // A null location queues nothing.
        if (location == null) {
            return;
        }

        Bundle action = new Bundle();
        action.putString("type", "nearby");
        action.putInt("page", page);
        action.putDouble("location_long", lastLocation.getLongitude());
        action.putDouble("location_lat", lastLocation.getLatitude());
        session.enqueue("com.renvavan.ubox.GET_NEARBY_ACTION", action, homeTalkCallback);
        UboxLog.debug(TAG, "Load near by data");
    }

    /**
     * Shows the refresh state, then starts from page 0, which takes the location-lookup path.
     */
    public void refresh() {
        listView.refresh();
        loadPage(0);
    }

}
