/* Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common, not served here): a
 * plain map that draws no tiles and reaches no service; calls on it do nothing. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
