/*
 * Attaches the adapter from getAdapter to the list view from getListView, both read from the
 * stored fragment when run is called, not when this object is built.
 */
package com.renvavan.ubox.activity.fragment.notification;

import com.renvavan.ubox.activity.fragment.notification.NotificationPublicFragment;

public class NotificationPublicFragment$1 implements Runnable {
    final NotificationPublicFragment fragment;

    public NotificationPublicFragment$1(NotificationPublicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NotificationPublicFragment.getListView(this.fragment).setAdapter(NotificationPublicFragment.getAdapter(this.fragment));
    }
}
