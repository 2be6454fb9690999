/* Stand-in for Google Play services' RealTimeMessage (com.google.android.gms.games.multiplayer.realtime, not
 * served here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessage {
}
