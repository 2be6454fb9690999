/* Stand-in for the AdMob SDK's AdRequest (com.google.ads, not served here): only its ErrorCode, for the mediation
 * listener, which nothing in this app calls. */
package com.google.ads;

public class AdRequest {
    public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }
}
