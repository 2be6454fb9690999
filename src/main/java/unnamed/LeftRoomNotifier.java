/*
 * Reports leaving a room, using only a status code and a room id with no data holder. The listener
 * is kept by the de.b superclass, and the values are passed to onLeftRoom when a runs.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

public final class LeftRoomNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.b<RoomUpdateListener> {
    final com.google.android.gms.internal.em client;
    private final String roomId;
    private final int statusCode;

    LeftRoomNotifier(com.google.android.gms.internal.em client, RoomUpdateListener roomUpdateListener, int statusCode, String roomId) {
        client.super(roomUpdateListener);
        this.client = client;
        this.statusCode = statusCode;
        this.roomId = roomId;
    }

    @Override
    public void a(RoomUpdateListener roomUpdateListener) {
        // The order is code first, then room id, matching onLeftRoom's parameters; the constructor
        // takes them in the same order.
        roomUpdateListener.onLeftRoom(this.statusCode, this.roomId);
    }

    @Override
    protected void aF() {
    }
}
