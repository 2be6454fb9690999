/*
 * Serves as the shared base for room-update events. The de.c superclass keeps the listener and
 * holder. When a runs, this class builds a Room with em.a and reads the holder's status code, then
 * passes both to notifyRoomUpdate for a subclass to route.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

public abstract class RoomUpdateNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.c<RoomUpdateListener> {
    final com.google.android.gms.internal.em client;

    /**
     * i receives the holder's status code, and subclasses decide where it goes among the
     * listener's arguments.
     */
    protected abstract void notifyRoomUpdate(RoomUpdateListener roomUpdateListener, Room room, int i);

    RoomUpdateNotifier(com.google.android.gms.internal.em client, RoomUpdateListener roomUpdateListener,
            com.google.android.gms.common.data.d dataHolder) {
        client.super(roomUpdateListener, dataHolder);
        this.client = client;
    }

    @Override
    protected void a(RoomUpdateListener roomUpdateListener, com.google.android.gms.common.data.d dataHolder) {
        // The Room and the status code come from the same holder, so they always describe one
        // result.
        notifyRoomUpdate(roomUpdateListener, com.google.android.gms.internal.em.a(this.client, dataHolder), dataHolder.getStatusCode());
    }
}
