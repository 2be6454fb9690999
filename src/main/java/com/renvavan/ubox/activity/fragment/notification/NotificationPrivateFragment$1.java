/*
 * Attaches the adapter from getAdapter to the list view from getListView, both read from the
 * stored fragment at the moment run is called, not when this object is built.
 */
package com.renvavan.ubox.activity.fragment.notification;

import com.renvavan.ubox.activity.fragment.notification.NotificationPrivateFragment;

public class NotificationPrivateFragment$1 implements Runnable {
    final NotificationPrivateFragment fragment;

    public NotificationPrivateFragment$1(NotificationPrivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NotificationPrivateFragment.getListView(this.fragment).setAdapter(NotificationPrivateFragment.getAdapter(this.fragment));
    }
}
