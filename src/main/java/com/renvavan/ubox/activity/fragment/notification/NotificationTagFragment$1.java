/*
 * Attaches the adapter from getAdapter to the list view from getListView, both read from the
 * stored fragment when run is called rather than at construction.
 */
package com.renvavan.ubox.activity.fragment.notification;

import com.renvavan.ubox.activity.fragment.notification.NotificationTagFragment;

public class NotificationTagFragment$1 implements Runnable {
    final NotificationTagFragment fragment;

    public NotificationTagFragment$1(NotificationTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NotificationTagFragment.getListView(this.fragment).setAdapter(NotificationTagFragment.getAdapter(this.fragment));
    }
}
