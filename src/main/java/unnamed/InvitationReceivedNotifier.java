/*
 * Holds a single Invitation that has already been taken out of its buffer, for a listener kept by
 * the de.b superclass. When a runs, it passes that invitation to onInvitationReceived.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

public final class InvitationReceivedNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.b<OnInvitationReceivedListener> {
    final com.google.android.gms.internal.em client;
    private final Invitation invitation;

    InvitationReceivedNotifier(com.google.android.gms.internal.em client, OnInvitationReceivedListener onInvitationReceivedListener, Invitation invitation) {
        client.super(onInvitationReceivedListener);
        this.client = client;
        this.invitation = invitation;
    }

    @Override
    protected void a(OnInvitationReceivedListener onInvitationReceivedListener) {
        // No holder or status code is involved; the listener gets only the stored Invitation.
        onInvitationReceivedListener.onInvitationReceived(this.invitation);
    }

    @Override
    protected void aF() {
    }
}
