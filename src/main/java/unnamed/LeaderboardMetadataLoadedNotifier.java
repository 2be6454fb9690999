/*
 * Keeps a listener and a leaderboard metadata holder in the de.c superclass. When a runs, it gives
 * the listener the holder's status code and a LeaderboardBuffer built over the same holder.
 */
package unnamed;

import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;

public final class LeaderboardMetadataLoadedNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.c<OnLeaderboardMetadataLoadedListener> {
    final com.google.android.gms.internal.em client;

    LeaderboardMetadataLoadedNotifier(com.google.android.gms.internal.em client, OnLeaderboardMetadataLoadedListener onLeaderboardMetadataLoadedListener,
            com.google.android.gms.common.data.d dataHolder) {
        client.super(onLeaderboardMetadataLoadedListener, dataHolder);
        this.client = client;
    }

    @Override
    protected void a(OnLeaderboardMetadataLoadedListener onLeaderboardMetadataLoadedListener, com.google.android.gms.common.data.d dataHolder) {
        // The reported code is read from the holder itself, so a failed load still reaches the
        // listener together with whatever rows the holder has.
        onLeaderboardMetadataLoadedListener.onLeaderboardMetadataLoaded(dataHolder.getStatusCode(), new LeaderboardBuffer(dataHolder));
    }
}
