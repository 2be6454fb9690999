/*
 * Handles the disconnected-from-room event for RoomStatusNotifier: the superclass builds the Room
 * from the holder, and this class only chooses the listener method.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

public final class DisconnectedFromRoomNotifier extends RoomStatusNotifier {
    final com.google.android.gms.internal.em client;

    DisconnectedFromRoomNotifier(com.google.android.gms.internal.em client, RoomStatusUpdateListener roomStatusUpdateListener,
            com.google.android.gms.common.data.d dataHolder) {
        super(client, roomStatusUpdateListener, dataHolder);
        this.client = client;
    }

    @Override
    public void notifyRoomStatus(RoomStatusUpdateListener roomStatusUpdateListener, Room room) {
        // Only the Room is forwarded; this event carries no status code to the listener.
        roomStatusUpdateListener.onDisconnectedFromRoom(room);
    }
}
