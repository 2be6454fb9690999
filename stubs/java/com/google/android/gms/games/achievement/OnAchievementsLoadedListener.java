/* Stand-in for Google Play services' OnAchievementsLoadedListener (com.google.android.gms.games.achievement, not
 * served here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener {
    void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
