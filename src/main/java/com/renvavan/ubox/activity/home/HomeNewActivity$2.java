/*
 * Handles the result of the UPDATE_PROFILE request sent by postProfile and drives its retry count.
 * Success resets registerRetryCount to 0. Status 600 adds one and resends while the count stays at
 * or below 3.
 */
package com.renvavan.ubox.activity.home;

import unnamed.EventListener;
import unnamed.UboxLog;

class HomeNewActivity$2 implements EventListener {
    final HomeNewActivity activity;

    HomeNewActivity$2(HomeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(String action, Object result) {
        UboxLog.debug(HomeNewActivity.logTag, "onSuccess post GCM Register Id");
        activity.registerRetryCount = 0;
    }

    @Override
    public void onStatusChanged(String action, int status, String message) {
        UboxLog.error(HomeNewActivity.logTag,
                new StringBuilder("onError  post GCM Register Id. Request code").append(status).append(" . Message:")
                        .append(message).toString());
        switch (status) {
        case 600:
            activity.registerRetryCount++;
            // Counting from 0, failures one to three each resend, while the fourth raises the
            // count to 4 and stops, so one token update gets at most three resends. Any other
            // status is only logged.
            if (activity.registerRetryCount <= 3) {
                activity.postProfile();
            }
        default:
        }
    }
}
