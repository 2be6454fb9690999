/* Stand-in for Google Play services' LeaderboardScoreBuffer (com.google.android.gms.games.leaderboard, not served
 * here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.d;

public class LeaderboardScoreBuffer {
    public LeaderboardScoreBuffer(d holder) {
    }
}
