/*
 * Handles the room-created event for RoomUpdateNotifier, which supplies the Room and the holder's
 * status code.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

public final class RoomCreatedNotifier extends RoomUpdateNotifier {
    final com.google.android.gms.internal.em client;

    public RoomCreatedNotifier(com.google.android.gms.internal.em client, RoomUpdateListener roomUpdateListener,
            com.google.android.gms.common.data.d dataHolder) {
        super(client, roomUpdateListener, dataHolder);
        this.client = client;
    }

    @Override
    public void notifyRoomUpdate(RoomUpdateListener roomUpdateListener, Room room, int i) {
        // The status code arrives as i after the Room, and onRoomCreated takes it first.
        roomUpdateListener.onRoomCreated(i, room);
    }
}
