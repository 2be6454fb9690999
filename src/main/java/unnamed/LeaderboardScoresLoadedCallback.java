/*
 * Receives two holders in one call, one for leaderboards and one for scores, through its
 * two-argument a override. It passes both, with the stored listener, to a
 * LeaderboardScoresLoadedNotifier for client.a.
 */
package unnamed;

import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

public final class LeaderboardScoresLoadedCallback extends com.google.android.gms.internal.el {
    final com.google.android.gms.internal.em client;
    private final OnLeaderboardScoresLoadedListener listener;

    public LeaderboardScoresLoadedCallback(com.google.android.gms.internal.em client, OnLeaderboardScoresLoadedListener onLeaderboardScoresLoadedListener) {
        this.client = client;
        this.listener = com.google.android.gms.internal.dm.a(onLeaderboardScoresLoadedListener, "Listener must not be null");
    }

    @Override
    public void a(com.google.android.gms.common.data.d leaderboardHolder, com.google.android.gms.common.data.d scoreHolder) {
        // The argument order matters: the leaderboard holder goes first and the score holder
        // second, matching the notifier's constructor.
        this.client.a(new LeaderboardScoresLoadedNotifier(this.client, this.listener, leaderboardHolder, scoreHolder));
    }
}
