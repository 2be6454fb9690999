/* Stand-in for Google Play services' LatLng (com.google.android.gms.maps.model, not served here): a plain map that
 * draws no tiles and reaches no service; calls on it do nothing. */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
