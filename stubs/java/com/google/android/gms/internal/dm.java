/* Stand-in for Google Play services' dm (com.google.android.gms.internal, not served here): the games client
 * internals, which nothing in this app calls; they only have to compile. */
package com.google.android.gms.internal;

public final class dm {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
