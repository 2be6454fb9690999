/* Stand-in for Google Play services' CameraUpdateFactory (com.google.android.gms.maps, not served here): a plain
 * map that draws no tiles and reaches no service; calls on it do nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
