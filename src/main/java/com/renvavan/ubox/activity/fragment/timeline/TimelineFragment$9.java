/*
 * Switches the fragment's no-content view between an empty-state message and hidden, based on
 * whether the adapter has rows. The loading indicator is hidden in both cases, and the fake footer
 * is removed once rows exist.
 */
package com.renvavan.ubox.activity.fragment.timeline;

import com.renvavan.ubox.R;

import unnamed.TimelineFragment;

public class TimelineFragment$9 implements Runnable {
    final TimelineFragment fragment;

    public TimelineFragment$9(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A null adapter and an adapter with zero rows both take the empty-state branch; 0 and 8
        // are View.VISIBLE and View.GONE.
        if (TimelineFragment.getAdapter(this.fragment) == null || TimelineFragment.getAdapter(this.fragment).getCount() <= 0) {
            TimelineFragment.getNoContentView(this.fragment).setVisibility(0);
            TimelineFragment.getNoContentView(this.fragment).findViewById(R.id.rlLoading).setVisibility(8);
            TimelineFragment.getNoContentView(this.fragment).findViewById(R.id.tvNoContent).setVisibility(0);
            return;
        }
        TimelineFragment.getNoContentView(this.fragment).setVisibility(8);
        TimelineFragment.getNoContentView(this.fragment).findViewById(R.id.rlLoading).setVisibility(8);
        TimelineFragment.getNoContentView(this.fragment).findViewById(R.id.tvNoContent).setVisibility(8);
        // The fake footer is removed only in this branch; when the list is empty it stays
        // attached.
        TimelineFragment.getListView(this.fragment).removeFooterView(TimelineFragment.getFakeFooter(this.fragment));
    }
}
