/* Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common, not served here): a plain
 * map that draws no tiles and reaches no service; calls on it do nothing. */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
