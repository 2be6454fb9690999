/* Stand-in for Google Play services' RoomStatusUpdateListener (com.google.android.gms.games.multiplayer.realtime,
 * not served here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface RoomStatusUpdateListener {
    void onConnectedToRoom(Room room);

    void onDisconnectedFromRoom(Room room);

    void onP2PConnected(String participantId);

    void onP2PDisconnected(String participantId);

    void onPeerDeclined(Room room, List<String> participantIds);

    void onPeersConnected(Room room, List<String> participantIds);
}
