/* Stand-in for Google Play services' AdListener (com.google.android.gms.ads, not served here): the AdMob listener,
 * which nothing in this app registers; it only has to compile. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
