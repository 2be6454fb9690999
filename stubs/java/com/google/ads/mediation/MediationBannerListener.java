/* Stand-in for the AdMob SDK's MediationBannerListener (com.google.ads.mediation, not served here); nothing in
 * this app calls it. */
package com.google.ads.mediation;

import com.google.ads.AdRequest;

public interface MediationBannerListener {
    void onClick(MediationBannerAdapter adapter);

    void onDismissScreen(MediationBannerAdapter adapter);

    void onFailedToReceiveAd(MediationBannerAdapter adapter, AdRequest.ErrorCode error);

    void onLeaveApplication(MediationBannerAdapter adapter);

    void onPresentScreen(MediationBannerAdapter adapter);

    void onReceivedAd(MediationBannerAdapter adapter);
}
