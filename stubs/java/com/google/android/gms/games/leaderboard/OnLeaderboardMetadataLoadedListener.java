/* Stand-in for Google Play services' OnLeaderboardMetadataLoadedListener
 * (com.google.android.gms.games.leaderboard, not served here): the games API, which nothing in this app calls; it
 * only has to compile. */
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardMetadataLoadedListener {
    void onLeaderboardMetadataLoaded(int statusCode, LeaderboardBuffer leaderboards);
}
