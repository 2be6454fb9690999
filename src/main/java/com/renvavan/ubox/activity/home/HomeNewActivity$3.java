/*
 * Decides, after the Google Play app-info request completes, whether to prompt for an update or to
 * show release notes. It compares versions kept in prefs with the installed versionName. The
 * callback's arguments are not read; every input comes from prefs or the package manager.
 */
package com.renvavan.ubox.activity.home;

import android.text.Html;
import android.text.TextUtils;

import com.renvavan.ubox.R;

import unnamed.EventListener;

class HomeNewActivity$3 implements EventListener {
    final HomeNewActivity activity;

    HomeNewActivity$3(HomeNewActivity homenewactivity) {
        this.activity = homenewactivity;
    }

    @Override
    public void onStatusChanged(String s, int i, String s1) {
    }

    @Override
    public void onValueChanged(String s, Object obj) {
        try {
            String newestVersion = this.activity.prefs.getAppVersionInGooglePlay();
            String localVersion = this.activity.prefs.getAppVersionCurrent();
            String currentVersion = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
            // An empty or null installed versionName skips both prompts and leaves the stored
            // version unchanged.
            if (!TextUtils.isEmpty(currentVersion)) {
                // When the installed version differs from the Play version (say installed 1.2,
                // Play 1.3), the stored current version becomes 1.2 and the update dialog names
                // 1.3.
                if (!currentVersion.equals(newestVersion)) {
                    this.activity.prefs.setAppVersionCurrent(currentVersion);
                    String alertMsg = this.activity.getString(R.string.version_notify_message, newestVersion);
                    this.activity.showUpdateDialog(alertMsg);
                } else if (!currentVersion.equals(localVersion)) {
                    HomeNewActivity.access$7400(this.activity, Html.fromHtml(this.activity.prefs.getAppHistoryInGooglePlay()));
                    this.activity.prefs.setAppVersionCurrent(currentVersion);
                }
            }
        } catch (Exception e) {
            // Any exception, such as the package not being found, ends the check with a printed
            // stack trace.
            e.printStackTrace();
        }
    }
}
