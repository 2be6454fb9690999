/* Stand-in for Google Play services' GooglePlayServicesNotAvailableException (com.google.android.gms.common, not
 * served here): a plain map that draws no tiles and reaches no service; calls on it do nothing. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
