/*
 * Handles the peer-declined event for PeerStatusNotifier. It passes the holder and the participant
 * id array to that superclass unchanged.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

import java.util.ArrayList;

public final class PeerDeclinedNotifier extends PeerStatusNotifier {
    final com.google.android.gms.internal.em client;

    PeerDeclinedNotifier(com.google.android.gms.internal.em client, RoomStatusUpdateListener roomStatusUpdateListener,
            com.google.android.gms.common.data.d dataHolder, String[] participantIds) {
        super(client, roomStatusUpdateListener, dataHolder, participantIds);
        this.client = client;
    }

    @Override
    protected void notifyPeerStatus(RoomStatusUpdateListener roomStatusUpdateListener, Room room, ArrayList<String> participantIds) {
        // The Room and the list of ids given to notifyPeerStatus are forwarded to onPeerDeclined
        // unchanged.
        roomStatusUpdateListener.onPeerDeclined(room, participantIds);
    }
}
