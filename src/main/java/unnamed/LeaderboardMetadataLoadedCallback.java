/*
 * Receives leaderboard metadata as a holder through its c override and wraps it with the stored
 * listener in a LeaderboardMetadataLoadedNotifier, which it hands to client.a. The listener is not
 * called here.
 */
package unnamed;

import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;

public final class LeaderboardMetadataLoadedCallback extends com.google.android.gms.internal.el {
    final com.google.android.gms.internal.em client;
    private final OnLeaderboardMetadataLoadedListener listener;

    public LeaderboardMetadataLoadedCallback(com.google.android.gms.internal.em client, OnLeaderboardMetadataLoadedListener onLeaderboardMetadataLoadedListener) {
        this.client = client;
        // dm.a receives the listener together with a null-related message, and its return value is
        // what gets stored.
        this.listener = com.google.android.gms.internal.dm.a(onLeaderboardMetadataLoadedListener, "Listener must not be null");
    }

    @Override
    public void c(com.google.android.gms.common.data.d dataHolder) {
        this.client.a(new LeaderboardMetadataLoadedNotifier(this.client, this.listener, dataHolder));
    }
}
