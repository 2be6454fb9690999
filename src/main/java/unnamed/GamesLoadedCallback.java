/*
 * Receives loaded game data as a holder through its g override and packages it with the stored
 * listener into a GamesLoadedNotifier for client.a. The listener is not called here.
 */
package unnamed;

import com.google.android.gms.games.OnGamesLoadedListener;

public final class GamesLoadedCallback extends com.google.android.gms.internal.el {
    final com.google.android.gms.internal.em client;
    private final OnGamesLoadedListener listener;

    public GamesLoadedCallback(com.google.android.gms.internal.em client, OnGamesLoadedListener onGamesLoadedListener) {
        this.client = client;
        this.listener = com.google.android.gms.internal.dm.a(onGamesLoadedListener, "Listener must not be null");
    }

    @Override
    public void g(com.google.android.gms.common.data.d dataHolder) {
        this.client.a(new GamesLoadedNotifier(this.client, this.listener, dataHolder));
    }
}
