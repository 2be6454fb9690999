/* Stand-in for Google Play services' OnScoreSubmittedListener (com.google.android.gms.games.leaderboard, not
 * served here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.leaderboard;

public interface OnScoreSubmittedListener {
    void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
