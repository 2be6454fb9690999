/*
 * Reports that a peer-to-peer link to one participant was lost. The participant id is stored here
 * and the listener in the de.b superclass. When a runs, it forwards the id to onP2PDisconnected.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

public final class P2PDisconnectedNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.b<RoomStatusUpdateListener> {
    final com.google.android.gms.internal.em client;
    private final String participantId;

    P2PDisconnectedNotifier(com.google.android.gms.internal.em client, RoomStatusUpdateListener roomStatusUpdateListener, String participantId) {
        client.super(roomStatusUpdateListener);
        this.client = client;
        this.participantId = participantId;
    }

    @Override
    public void a(RoomStatusUpdateListener roomStatusUpdateListener) {
        // When the listener is null, nothing is called and no exception is thrown.
        if (roomStatusUpdateListener != null) {
            roomStatusUpdateListener.onP2PDisconnected(this.participantId);
        }
    }

    @Override
    protected void aF() {
    }
}
