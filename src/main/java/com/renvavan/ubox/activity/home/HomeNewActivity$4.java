/*
 * Handles the result of the GET_LIST_NON_FACEBOOK_USERS request. The progress indicator is hidden
 * on either outcome, and on success the friend-invite dialog opens unless the activity is
 * finishing.
 */
package com.renvavan.ubox.activity.home;

import unnamed.EventListener;

class HomeNewActivity$4 implements EventListener {
    final HomeNewActivity activity;

    HomeNewActivity$4(HomeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(String action, Object result) {
        activity.hideProgress();
        // The isFinishing check keeps the dialog from being shown on an activity that is closing.
        if (!activity.isFinishing()) {
            activity.dialogManager.showFriendInvite();
        }
    }

    @Override
    public void onStatusChanged(String action, int status, String message) {
        activity.hideProgress();
    }
}
