/*
 * Delivers a leaderboard holder and a score holder to a listener in a single call. Unlike the
 * one-holder notifiers, it extends de.b and keeps both holders in its own fields. As a result, its
 * a method builds both buffers and decides which holders to close, and its aF override closes
 * whichever holders are non-null.
 */
package unnamed;

import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

public final class LeaderboardScoresLoadedNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.b<OnLeaderboardScoresLoadedListener> {
    final com.google.android.gms.internal.em client;
    private final com.google.android.gms.common.data.d leaderboardHolder;
    private final com.google.android.gms.common.data.d scoreHolder;

    LeaderboardScoresLoadedNotifier(com.google.android.gms.internal.em client, OnLeaderboardScoresLoadedListener onLeaderboardScoresLoadedListener,
            com.google.android.gms.common.data.d leaderboardHolder, com.google.android.gms.common.data.d scoreHolder) {
        client.super(onLeaderboardScoresLoadedListener);
        this.client = client;
        this.leaderboardHolder = leaderboardHolder;
        this.scoreHolder = scoreHolder;
    }

    @Override
    protected void a(OnLeaderboardScoresLoadedListener onLeaderboardScoresLoadedListener) {
        // scoresToClose is set only in the null-listener branch, so that is the only path where
        // the score holder is closed after the branch.
        com.google.android.gms.common.data.d scoresToClose = null;
        com.google.android.gms.common.data.d leaderboards = this.leaderboardHolder;
        com.google.android.gms.common.data.d scores = this.scoreHolder;
        if (onLeaderboardScoresLoadedListener != null) {
            try {
                LeaderboardBuffer leaderboardBuffer = new LeaderboardBuffer(leaderboards);
                LeaderboardScoreBuffer scoreBuffer = new LeaderboardScoreBuffer(scores);
                // The status code reported is the score holder's, not the leaderboard holder's.
                onLeaderboardScoresLoadedListener.onLeaderboardScoresLoaded(scores.getStatusCode(), leaderboardBuffer, scoreBuffer);
                // Clearing leaderboards here means a normal return closes neither holder in this
                // method, so both buffers stay open after the call.
                leaderboards = null;
            } catch (Throwable e) {
                if (leaderboards != null) {
                    leaderboards.close();
                }
                if (scores != null) {
                    scores.close();
                }
                throw e;
            }
        } else {
            // Nothing was delivered, so both holders are released here.
            scoresToClose = scores;
        }
        // Example: a null listener leaves leaderboards set and scoresToClose equal to scores, so
        // both close here; a listener that returns normally leaves both null, so nothing closes.
        if (leaderboards != null) {
            leaderboards.close();
        }
        if (scoresToClose != null) {
            scoresToClose.close();
        }
    }

    @Override
    protected void aF() {
        // Each holder is checked separately, so one null holder does not stop the other from
        // closing.
        if (this.leaderboardHolder != null) {
            this.leaderboardHolder.close();
        }
        if (this.scoreHolder != null) {
            this.scoreHolder.close();
        }
    }
}
