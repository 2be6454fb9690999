/*
 * Sizes the cover image from the screen and starts loading imageUrl into it through the fragment's
 * image loader, with HomeFragment$5$1 as the completion listener. coverMaxHeight is written to the
 * shared fragment before displayImage, so the listener crops with the same value.
 */
package com.renvavan.ubox.activity.fragment.home;

import android.widget.RelativeLayout;

import unnamed.ScreenUtils;
import unnamed.TalkListFragment;

public class HomeFragment$5 implements Runnable {
    final TalkListFragment fragment;
    private final String imageUrl;

    public HomeFragment$5(TalkListFragment fragment, String str) {
        this.fragment = fragment;
        this.imageUrl = str;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams params;
        int[] scrSize = ScreenUtils.getScreenSize(this.fragment.getHost());
        // Division runs first: with scrSize[1] = 1282, 1282 / 4 = 320 and 320 * 3 = 960, so the
        // remainder of 2 is dropped.
        this.fragment.coverMaxHeight = (scrSize[1] / 4) * 3;
        params = (RelativeLayout.LayoutParams) this.fragment.coverImage.getLayoutParams();
        params.height = this.fragment.coverMaxHeight;
        params.topMargin = this.fragment.coverOffset;
        this.fragment.imageLoader.displayImage(this.imageUrl, this.fragment.coverImage, this.fragment.displayOptions, new HomeFragment$5$1(this));
    }
}
