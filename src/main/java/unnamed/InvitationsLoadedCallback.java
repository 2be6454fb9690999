/*
 * Receives a holder of invitations through its j override and pairs it with the stored listener in
 * an InvitationsLoadedNotifier for client.a. It does no reading, filtering or closing of the
 * holder.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.OnInvitationsLoadedListener;

public final class InvitationsLoadedCallback extends com.google.android.gms.internal.el {
    final com.google.android.gms.internal.em client;
    private final OnInvitationsLoadedListener listener;

    public InvitationsLoadedCallback(com.google.android.gms.internal.em client, OnInvitationsLoadedListener onInvitationsLoadedListener) {
        this.client = client;
        this.listener = onInvitationsLoadedListener;
    }

    @Override
    public void j(com.google.android.gms.common.data.d dataHolder) {
        this.client.a(new InvitationsLoadedNotifier(this.client, this.listener, dataHolder));
    }
}
