/* Stand-in for Google Play services' SubmitScoreResult (com.google.android.gms.games.leaderboard, not served
 * here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.d;

public final class SubmitScoreResult {
    private final int statusCode;

    public SubmitScoreResult(d holder) {
        statusCode = holder.getStatusCode();
    }

    public int getStatusCode() {
        return statusCode;
    }
}
