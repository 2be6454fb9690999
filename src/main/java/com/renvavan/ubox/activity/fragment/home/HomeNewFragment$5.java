/*
 * Calls requestLocationLoad with the location from getLastLocation, but only when
 * isLocationRequested returns false for the fragment.
 */
package com.renvavan.ubox.activity.fragment.home;

import com.renvavan.ubox.activity.fragment.home.HomeFragment;

public class HomeNewFragment$5 implements Runnable {
    final HomeFragment fragment;

    public HomeNewFragment$5(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!HomeFragment.isLocationRequested(this.fragment)) {
            HomeFragment.requestLocationLoad(this.fragment, HomeFragment.getLastLocation(this.fragment));
        }
    }
}
