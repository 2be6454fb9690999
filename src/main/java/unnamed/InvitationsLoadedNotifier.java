/*
 * Keeps a listener and an invitations holder in the de.c superclass. When a runs, it reports the
 * holder's status code with an InvitationBuffer over the whole holder, unlike the
 * single-invitation path that keeps only row 0.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.OnInvitationsLoadedListener;

public final class InvitationsLoadedNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.c<OnInvitationsLoadedListener> {
    final com.google.android.gms.internal.em client;

    InvitationsLoadedNotifier(com.google.android.gms.internal.em client, OnInvitationsLoadedListener onInvitationsLoadedListener,
            com.google.android.gms.common.data.d dataHolder) {
        client.super(onInvitationsLoadedListener, dataHolder);
        this.client = client;
    }

    @Override
    protected void a(OnInvitationsLoadedListener onInvitationsLoadedListener, com.google.android.gms.common.data.d dataHolder) {
        onInvitationsLoadedListener.onInvitationsLoaded(dataHolder.getStatusCode(), new InvitationBuffer(dataHolder));
    }
}
