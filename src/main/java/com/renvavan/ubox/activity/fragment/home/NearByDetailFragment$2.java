/*
 * Calls loadNearbyPage with the fragment's location and page 0 when isLocationReady returns false
 * for the fragment; otherwise it does nothing.
 */
package com.renvavan.ubox.activity.fragment.home;

import unnamed.NearbyFragment;

public class NearByDetailFragment$2 implements Runnable {
    final NearbyFragment fragment;

    public NearByDetailFragment$2(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!NearbyFragment.isLocationReady(this.fragment)) {
            NearbyFragment.loadNearbyPage(this.fragment, NearbyFragment.getLocation(this.fragment), 0);
        }
    }
}
