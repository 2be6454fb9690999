/* Stand-in for Google Play services' el (com.google.android.gms.internal, not served here): the games client
 * internals, which nothing in this app calls; they only have to compile. */
package com.google.android.gms.internal;

import com.google.android.gms.common.data.d;

public class el {
    public void onAchievementUpdated(int statusCode, String achievementId) {
    }

    public void a(d leaderboards, d scores) {
    }

    public void b(d achievements) {
    }

    public void c(d leaderboardMetadata) {
    }

    public void d(d submittedScore) {
    }

    public void g(d games) {
    }

    public void j(d invitations) {
    }

    public void k(d invitation) {
    }

    public void onSignOutComplete() {
    }
}
