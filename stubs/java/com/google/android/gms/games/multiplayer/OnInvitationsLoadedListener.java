/* Stand-in for Google Play services' OnInvitationsLoadedListener (com.google.android.gms.games.multiplayer, not
 * served here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.multiplayer;

public interface OnInvitationsLoadedListener {
    void onInvitationsLoaded(int statusCode, InvitationBuffer buffer);
}
