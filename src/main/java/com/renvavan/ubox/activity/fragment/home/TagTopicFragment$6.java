/*
 * Starts loading imageUrl into the fragment's coverImage with its displayOptions. The
 * TagTopicFragment$6$1 listener does the sizing and cropping once the image arrives.
 */
package com.renvavan.ubox.activity.fragment.home;

import unnamed.TagTopicFragment;

public class TagTopicFragment$6 implements Runnable {
    final TagTopicFragment fragment;
    private final String imageUrl;

    public TagTopicFragment$6(TagTopicFragment fragment, String str) {
        this.fragment = fragment;
        this.imageUrl = str;
    }

    @Override
    public void run() {
        this.fragment.imageLoader.displayImage(this.imageUrl, this.fragment.coverImage, this.fragment.displayOptions, new TagTopicFragment$6$1(this));
    }
}
