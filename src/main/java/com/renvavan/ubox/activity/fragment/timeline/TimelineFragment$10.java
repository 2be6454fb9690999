/*
 * Resets the timeline and reloads it from page 1. It removes the upload header from the list,
 * clears both loading flags and calls loadPage(1).
 */
package com.renvavan.ubox.activity.fragment.timeline;

import unnamed.TimelineFragment;

public class TimelineFragment$10 implements Runnable {
    final TimelineFragment fragment;

    public TimelineFragment$10(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TimelineFragment.getListView(this.fragment).removeHeaderView(fragment.uploadHeader);
        TimelineFragment.setInitialLoading(this.fragment, false);
        // Both flags are false before loadPage(1) runs, so that call sees neither an initial load
        // nor a load-more in progress.
        TimelineFragment.setMoreLoading(this.fragment, false);
        fragment.loadPage(1);
    }
}
