/* Stand-in for Google Play services' d (com.google.android.gms.common.data, not served here): the data holder of
 * the games internals, holding no rows. */
package com.google.android.gms.common.data;

public class d {
    public int getStatusCode() {
        return 0;
    }

    public void close() {
    }
}
