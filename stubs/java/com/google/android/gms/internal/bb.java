/* Stand-in for Google Play services' bb (com.google.android.gms.internal, not served here): maps an AdMob error
 * number to its AdRequest.ErrorCode. */
package com.google.android.gms.internal;

import com.google.ads.AdRequest;

public final class bb {
    public static AdRequest.ErrorCode f(int errorCode) {
        switch (errorCode) {
            case 1: return AdRequest.ErrorCode.INVALID_REQUEST;
            case 2: return AdRequest.ErrorCode.NETWORK_ERROR;
            case 3: return AdRequest.ErrorCode.NO_FILL;
            default: return AdRequest.ErrorCode.INTERNAL_ERROR;
        }
    }
}
