/* Stand-in for Google Play services' OnSignOutCompleteListener (com.google.android.gms.games, not served here):
 * the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games;

public interface OnSignOutCompleteListener {
    void onSignOutComplete();
}
