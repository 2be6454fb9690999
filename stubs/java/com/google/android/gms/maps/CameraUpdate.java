/* Stand-in for Google Play services' CameraUpdate (com.google.android.gms.maps, not served here): a plain map that
 * draws no tiles and reaches no service; calls on it do nothing. */
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
