/*
 * Handles the joined-room event for RoomUpdateNotifier, which supplies the Room and a status code
 * taken from the holder.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

public final class JoinedRoomNotifier extends RoomUpdateNotifier {
    final com.google.android.gms.internal.em client;

    public JoinedRoomNotifier(com.google.android.gms.internal.em client, RoomUpdateListener roomUpdateListener,
            com.google.android.gms.common.data.d dataHolder) {
        super(client, roomUpdateListener, dataHolder);
        this.client = client;
    }

    @Override
    public void notifyRoomUpdate(RoomUpdateListener roomUpdateListener, Room room, int i) {
        // The superclass passes the status code as i after the Room, and onJoinedRoom takes the
        // code first.
        roomUpdateListener.onJoinedRoom(i, room);
    }
}
