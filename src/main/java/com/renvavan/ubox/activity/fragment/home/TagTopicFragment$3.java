/*
 * Switches the fragment's no-content view between an empty-state message and hidden, depending on
 * whether the adapter has any rows. The loading indicator inside that view is hidden in both
 * cases.
 */
package com.renvavan.ubox.activity.fragment.home;

import com.renvavan.ubox.R;

import unnamed.TagTopicFragment;

public class TagTopicFragment$3 implements Runnable {
    final TagTopicFragment fragment;

    public TagTopicFragment$3(TagTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A null adapter and an adapter with zero rows are treated alike. The values 0 and 8 are
        // View.VISIBLE and View.GONE.
        if (TagTopicFragment.getAdapter(this.fragment) == null || TagTopicFragment.getAdapter(this.fragment).getCount() <= 0) {
            TagTopicFragment.getNoContentView(this.fragment).setVisibility(0);
            TagTopicFragment.getNoContentView(this.fragment).findViewById(R.id.rlLoading).setVisibility(8);
            TagTopicFragment.getNoContentView(this.fragment).findViewById(R.id.tvNoContent).setVisibility(0);
            return;
        }
        // With at least one row, the no-content view and both of its children are set GONE, so no
        // empty message remains.
        TagTopicFragment.getNoContentView(this.fragment).setVisibility(8);
        TagTopicFragment.getNoContentView(this.fragment).findViewById(R.id.rlLoading).setVisibility(8);
        TagTopicFragment.getNoContentView(this.fragment).findViewById(R.id.tvNoContent).setVisibility(8);
    }
}
