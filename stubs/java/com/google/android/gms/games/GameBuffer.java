/* Stand-in for Google Play services' GameBuffer (com.google.android.gms.games, not served here): the games API,
 * which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games;

import com.google.android.gms.common.data.d;

public class GameBuffer {
    public GameBuffer(d holder) {
    }
}
