/* Stand-in for Google Play services' OnGamesLoadedListener (com.google.android.gms.games, not served here): the
 * games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games;

public interface OnGamesLoadedListener {
    void onGamesLoaded(int statusCode, GameBuffer buffer);
}
