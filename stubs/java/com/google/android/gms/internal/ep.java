/* Stand-in for Google Play services' ep (com.google.android.gms.internal, not served here): the games client
 * internals, which nothing in this app calls; they only have to compile. */
package com.google.android.gms.internal;

import android.util.Log;

public final class ep {
    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
