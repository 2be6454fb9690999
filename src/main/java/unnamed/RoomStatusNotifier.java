/*
 * Serves as the shared base for room-status events. The de.c superclass keeps the listener and a
 * data holder. When a runs, this class builds a Room from the holder and passes it to
 * notifyRoomStatus, where each subclass chooses which listener method to call.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

public abstract class RoomStatusNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.c<RoomStatusUpdateListener> {
    final com.google.android.gms.internal.em client;

    /**
     * Subclasses implement only this method; the conversion from holder to Room is already done
     * before it is called.
     */
    protected abstract void notifyRoomStatus(RoomStatusUpdateListener roomStatusUpdateListener, Room room);

    RoomStatusNotifier(com.google.android.gms.internal.em client, RoomStatusUpdateListener roomStatusUpdateListener,
            com.google.android.gms.common.data.d dataHolder) {
        client.super(roomStatusUpdateListener, dataHolder);
        this.client = client;
    }

    @Override
    protected void a(RoomStatusUpdateListener roomStatusUpdateListener, com.google.android.gms.common.data.d dataHolder) {
        // The Room is whatever em.a yields for this client and holder, and the holder's status
        // code is not passed on.
        notifyRoomStatus(roomStatusUpdateListener, com.google.android.gms.internal.em.a(this.client, dataHolder));
    }
}
