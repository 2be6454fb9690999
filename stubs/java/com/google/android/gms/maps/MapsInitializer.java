/* Stand-in for Google Play services' MapsInitializer (com.google.android.gms.maps, not served here): a plain map
 * that draws no tiles and reaches no service; calls on it do nothing. */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
