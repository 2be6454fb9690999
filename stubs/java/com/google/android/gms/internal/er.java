/* Stand-in for Google Play services' er (com.google.android.gms.internal, not served here): the games client
 * internals, which nothing in this app calls; they only have to compile. */
package com.google.android.gms.internal;

public interface er {
}
