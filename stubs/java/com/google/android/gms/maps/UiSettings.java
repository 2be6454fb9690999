/* Stand-in for Google Play services' UiSettings (com.google.android.gms.maps, not served here): a plain map that
 * draws no tiles and reaches no service; calls on it do nothing. */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
