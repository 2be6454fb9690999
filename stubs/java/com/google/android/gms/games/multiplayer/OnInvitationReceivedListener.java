/* Stand-in for Google Play services' OnInvitationReceivedListener (com.google.android.gms.games.multiplayer, not
 * served here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);
}
