/* Stand-in for Google Play services' RoomUpdateListener (com.google.android.gms.games.multiplayer.realtime, not
 * served here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
    void onRoomCreated(int statusCode, Room room);

    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);
}
