/*
 * Pulls at most one invitation out of an incoming data holder and, if it finds one, passes a
 * notifier that carries it and the stored listener to client.a. Only row 0 is used, and extra rows
 * are ignored. An empty holder produces no notifier, so this method never reports it.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

public final class InvitationReceivedCallback extends com.google.android.gms.internal.el {
    final com.google.android.gms.internal.em client;
    private final OnInvitationReceivedListener listener;

    public InvitationReceivedCallback(com.google.android.gms.internal.em client, OnInvitationReceivedListener onInvitationReceivedListener) {
        this.client = client;
        this.listener = onInvitationReceivedListener;
    }

    @Override
    public void k(com.google.android.gms.common.data.d dataHolder) {
        InvitationBuffer invitationBuffer = new InvitationBuffer(dataHolder);
        Invitation invitation = null;
        try {
            if (invitationBuffer.getCount() > 0) {
                // The frozen invitation is taken while the buffer is still open, because the
                // buffer is closed right after this block.
                invitation = ((Invitation) invitationBuffer.get(0)).freeze();
            }
        } finally {
            // The finally block closes the buffer even when getCount or get throws.
            invitationBuffer.close();
        }
        // A holder with zero rows leaves invitation null, so nothing is sent.
        if (invitation != null) {
            this.client.a(new InvitationReceivedNotifier(this.client, this.listener, invitation));
        }
    }
}
