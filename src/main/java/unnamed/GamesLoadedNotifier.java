/*
 * Keeps a listener and a holder of game rows in the de.c superclass. When a runs, it reports the
 * holder's status code and a GameBuffer built over that holder.
 */
package unnamed;

import com.google.android.gms.games.GameBuffer;
import com.google.android.gms.games.OnGamesLoadedListener;

public final class GamesLoadedNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.c<OnGamesLoadedListener> {
    final com.google.android.gms.internal.em client;

    GamesLoadedNotifier(com.google.android.gms.internal.em client, OnGamesLoadedListener onGamesLoadedListener,
            com.google.android.gms.common.data.d dataHolder) {
        client.super(onGamesLoadedListener, dataHolder);
        this.client = client;
    }

    @Override
    protected void a(OnGamesLoadedListener onGamesLoadedListener, com.google.android.gms.common.data.d dataHolder) {
        // Both arguments come from the holder that a receives, not from any field of this class.
        onGamesLoadedListener.onGamesLoaded(dataHolder.getStatusCode(), new GameBuffer(dataHolder));
    }
}
