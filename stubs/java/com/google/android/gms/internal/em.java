/* Stand-in for Google Play services' em (com.google.android.gms.internal, not served here): the games client
 * internals, which nothing in this app calls; they only have to compile. */
package com.google.android.gms.internal;

import com.google.android.gms.common.data.d;
import com.google.android.gms.games.multiplayer.realtime.Room;

public class em extends de<er> {
    public void a(de<er>.b<?> notifier) {
        notifier.deliver();
    }

    public static Room a(em client, d holder) {
        return null;
    }
}
