/* Stand-in for Google Play services' b$1 (com.google.android.gms.internal, not served): the access-marker type of
 * the bitsliced transforms' public constructors. */
package com.google.android.gms.internal;

public class b$1 {
}
