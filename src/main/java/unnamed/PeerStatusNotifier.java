/*
 * Subclasses choose which listener method a delivery calls. This base supplies the Room returned
 * by em.a for the client and data holder, and a fresh ArrayList of the participant ids.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base for peer status events: the room is built from the holder and the ids reach the listener as
 * an ArrayList.
 */
public abstract class PeerStatusNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.c<RoomStatusUpdateListener> {
    final com.google.android.gms.internal.em client;
    private final String[] participantIds;

    protected abstract void notifyPeerStatus(RoomStatusUpdateListener roomStatusUpdateListener, Room room, ArrayList<String> participantIds);

    PeerStatusNotifier(com.google.android.gms.internal.em client, RoomStatusUpdateListener roomStatusUpdateListener,
            com.google.android.gms.common.data.d dataHolder, String[] participantIds) {
        // A qualified superclass call: the superclass is an inner class, and client becomes its
        // enclosing instance.
        client.super(roomStatusUpdateListener, dataHolder);
        this.client = client;
        this.participantIds = participantIds;
    }

    @Override
    protected void a(RoomStatusUpdateListener roomStatusUpdateListener, com.google.android.gms.common.data.d dataHolder) {
        // A new ArrayList per delivery keeps the stored array untouched if a listener changes its
        // list.
        notifyPeerStatus(roomStatusUpdateListener, com.google.android.gms.internal.em.a(this.client, dataHolder),
                new ArrayList<String>(Arrays.asList(participantIds)));
    }
}
