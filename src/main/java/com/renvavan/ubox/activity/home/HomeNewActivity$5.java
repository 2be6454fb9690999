/*
 * Joins the Facebook friend list into one string of ids and hands it to loadNonFacebookUsers
 * through access$5400. On a response error it only logs, and the list is not read.
 */
package com.renvavan.ubox.activity.home;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import java.util.List;

import unnamed.UboxLog;

class HomeNewActivity$5 implements Request.GraphUserListCallback {
    final HomeNewActivity activity;

    HomeNewActivity$5(HomeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(List<GraphUser> friends, Response response) {
        if (response.getError() == null) {
            StringBuilder sb = new StringBuilder();
            // Each id gets a trailing semicolon: ids 11 and 22 give "11;22;". An empty list gives
            // an empty string, which is still sent.
            for (GraphUser tmpUser : friends) {
                sb.append(tmpUser.getId()).append(";");
            }
            HomeNewActivity.access$5400(activity, sb.toString());
            return;
        }
        UboxLog.error("TAG", "request facebook my friend error");
    }
}
